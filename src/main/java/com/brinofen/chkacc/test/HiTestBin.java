package com.brinofen.chkacc.test;

import com.brinofen.caprout.atc.MatchBnkCodeByCardBin;
import com.brinofen.database.HiDataBaseUtil;
import com.brinofen.exception.HiException;
import com.brinofen.junit.HiTestCase;

import org.junit.Test;

public class HiTestBin extends HiTestCase {
    
    @Test
    public void test() throws HiException {
        System.setProperty("db_url", "jdbc:oracle:thin:@10.6.6.59:1521/orcl");
        System.setProperty("userId", "cosadm");
        System.setProperty("password", "<DB_PASSWORD>");
        System.setProperty("db_driver", "oracle.jdbc.driver.OracleDriver");
        root.setGrandChildNode("INP_DAT.inTracks", "6225768781615495      9999");

        MatchBnkCodeByCardBin bin = new MatchBnkCodeByCardBin();
        bin.execute(args, ctx);
        
        HiDataBaseUtil dbUtils = ctx.getDataBaseUtil();
        dbUtils.commit();
        dbUtils.closeAll();
        
    }

}
