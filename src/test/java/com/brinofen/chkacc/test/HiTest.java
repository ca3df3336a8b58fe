package com.brinofen.chkacc.test;

import com.brinofen.chkacc.atc.HiChkAccount;
import com.brinofen.chkacc.atc.HiUpdBatInfo;
import com.brinofen.database.HiDataBaseUtil;
import com.brinofen.exception.HiException;
import com.brinofen.junit.HiTestCase;

import org.junit.Test;

public class HiTest extends HiTestCase {
    
    @Test
    public void test() throws HiException {
        root.setGrandChildNode("INP_DAT.RUT_CORG", "bjceb");
        root.setGrandChildNode("INP_DAT.COP_BUS_TYP", "1");
        root.setGrandChildNode("INP_DAT.CHK_BAT_NO", "201504260005015977");
        root.setGrandChildNode("INP_DAT.CHK_DT", "20150425");
        root.setGrandChildNode("INP_DAT.CHK_AP_MMO", "pes");
        root.setGrandChildNode("INP_DAT.B_TBL_NM", "PESTCKCE");
        root.setGrandChildNode("INP_DAT.C_TBL_NM", "PUETJRN");

        HiUpdBatInfo upd = new HiUpdBatInfo();
        upd.execute(args, ctx);
        
        HiDataBaseUtil dbUtils = ctx.getDataBaseUtil();
        dbUtils.commit();
        dbUtils.closeAll();
        
    }

    @Test
    public void testAccount() throws HiException {
        
        root.setGrandChildNode("INP_DAT.RUT_CORG", "bjceb");
        root.setGrandChildNode("INP_DAT.COP_BUS_TYP", "1");
        root.setGrandChildNode("INP_DAT.CHK_BAT_NO", "201504260005015977");
        root.setGrandChildNode("INP_DAT.COL_CNT", "2");
        root.setGrandChildNode("INP_DAT.B_TBL_NM", "PESTCKCE");
        root.setGrandChildNode("INP_DAT.C_TBL_NM", "PUETJRN");
        root.setGrandChildNode("INP_DAT.B_LONG_CND", "1=1");
        root.setGrandChildNode("INP_DAT.B_SHORT_CND", "1=1");
        root.setGrandChildNode("INP_DAT.B_ERR_FLDS", "1=1");
        root.setGrandChildNode("INP_DAT.C_ERR_FLDS", "1=1");

        HiChkAccount act = new HiChkAccount();
        act.execute(args, ctx);
        
        HiDataBaseUtil dbUtils = ctx.getDataBaseUtil();
        dbUtils.commit();
        dbUtils.closeAll();

    }
}
