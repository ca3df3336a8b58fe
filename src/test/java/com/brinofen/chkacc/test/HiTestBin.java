/*
 * Tests for MatchBnkCodeByCardBin: each test seeds CAPTBIN with card-number prefixes and bank
 * codes, sets a track string and runs the lookup. The first test expects the code of the longer of
 * two matching prefixes. The second expects message PSS05006 when no prefix matches.
 */
package com.brinofen.chkacc.test;

import static org.junit.Assert.assertEquals;

import com.brinofen.caprout.atc.MatchBnkCodeByCardBin;
import com.brinofen.database.HiDataBaseUtil;
import com.brinofen.exception.HiException;
import com.brinofen.junit.HiTestCase;

import org.junit.Test;

public class HiTestBin extends HiTestCase {
    
    @Test
    public void test() throws HiException {
        // Both 622576 and 62257687 are prefixes of the card 6225768781615495, and 0105 belongs to
        // the longer one.
        ctx.getDataBaseUtil().execUpdate("INSERT INTO CAPTBIN VALUES ('622576', '0308'), ('62257687', '0105')");
        root.setGrandChildNode("INP_DAT.inTracks", "6225768781615495      9999");

        MatchBnkCodeByCardBin bin = new MatchBnkCodeByCardBin();
        bin.execute(args, ctx);
        assertEquals("0105", root.getChildNode("OUT_DAT").getChildValue("bnkCode"));
        
        HiDataBaseUtil dbUtils = ctx.getDataBaseUtil();
        dbUtils.commit();
        dbUtils.closeAll();
        
    }

    @Test
    public void testNoMatch() throws HiException {
        ctx.getDataBaseUtil().execUpdate("INSERT INTO CAPTBIN VALUES ('622576', '0308')");
        // The card starts with 4367, so the only seeded prefix, 622576, cannot match.
        root.setGrandChildNode("INP_DAT.inTracks", "4367458781615495=9999");
        new MatchBnkCodeByCardBin().execute(args, ctx);
        assertEquals("PSS05006", root.getChildValue("MSG_CD"));
    }

}
