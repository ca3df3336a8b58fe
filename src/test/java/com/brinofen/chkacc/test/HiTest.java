/*
 * JUnit tests that drive the check-account steps against a shared context after example() prepares
 * it. test runs HiChkAccount, HiChkAccResult2 and HiChkAccResult3, then HiUpdBatInfo on the same
 * input. It checks the success code and that PESTCKCT holds exactly one row with the expected
 * totals. testAccount runs only HiChkAccount with match conditions and checks the resulting status
 * codes and amounts. Both commit and close the database utility at the end.
 */
package com.brinofen.chkacc.test;

import static org.junit.Assert.assertEquals;

import com.brinofen.chkacc.atc.HiChkAccResult2;
import com.brinofen.chkacc.atc.HiChkAccResult3;
import com.brinofen.chkacc.atc.HiChkAccount;
import com.brinofen.chkacc.atc.HiUpdBatInfo;
import com.brinofen.database.HiDataBaseUtil;
import com.brinofen.exception.HiException;

import org.junit.Test;

public class HiTest extends HiTestExample {
    
    @Test
    public void test() throws HiException {
        example();
        root.setGrandChildNode("INP_DAT.RUT_CORG", "bjceb");
        root.setGrandChildNode("INP_DAT.COP_BUS_TYP", "1");
        root.setGrandChildNode("INP_DAT.CHK_BAT_NO", "201504260005015977");
        root.setGrandChildNode("INP_DAT.CHK_DT", "20150425");
        root.setGrandChildNode("INP_DAT.CHK_AP_MMO", "pes");
        root.setGrandChildNode("INP_DAT.B_TBL_NM", "PESTCKCE");
        root.setGrandChildNode("INP_DAT.C_TBL_NM", "PUETJRN");
        // The earlier steps run on the same ctx before HiUpdBatInfo, so the totals are computed
        // from whatever they leave in the tables.
        new HiChkAccount().execute(args, ctx);
        new HiChkAccResult2().execute(args, ctx);
        new HiChkAccResult3().execute(args, ctx);

        HiUpdBatInfo upd = new HiUpdBatInfo();
        upd.execute(args, ctx);
        assertEquals("PSS00000", root.getChildValue("MSG_CD"));
        // The expected error totals agree with HiUpdBatInfo's sum: ERR_TOT_CNT 3 = 1+1+1 and
        // ERR_TOT_AMT 155 = 70+30+55. DOUBT and DBT_ERR are checked on their own, and a result of
        // "1" means exactly one row matched every condition.
        assertEquals("1", query("SELECT COUNT(*) FROM PESTCKCT WHERE TOT_MCH_CNT=1 AND TOT_MCH_AMT=100"
                + " AND LONG_CNT=1 AND LONG_AMT=70 AND SHORT_CNT=1 AND SHORT_AMT=30 AND AMTERR_CNT=1"
                + " AND AMTERR_AMT=55 AND ERR_TOT_CNT=3 AND ERR_TOT_AMT=155 AND DOUBT_CNT=1 AND DOUBT_AMT=20"
                + " AND CNL_DOUBT_CNT=0 AND CNL_DOUBT_AMT=0 AND DBT_ERR_CNT=1 AND DBT_ERR_AMT=30"));
        
        HiDataBaseUtil dbUtils = ctx.getDataBaseUtil();
        dbUtils.commit();
        dbUtils.closeAll();
        
    }

    @Test
    public void testAccount() throws HiException {
        example();
        root.setGrandChildNode("INP_DAT.RUT_CORG", "bjceb");
        root.setGrandChildNode("INP_DAT.COP_BUS_TYP", "1");
        root.setGrandChildNode("INP_DAT.CHK_BAT_NO", "201504260005015977");
        root.setGrandChildNode("INP_DAT.CHK_DT", "20150425");
        root.setGrandChildNode("INP_DAT.COL_CNT", "2");
        root.setGrandChildNode("INP_DAT.B_TBL_NM", "PESTCKCE");
        root.setGrandChildNode("INP_DAT.C_TBL_NM", "PUETJRN");
        // The condition and field inputs are all the always-true "1=1".
        root.setGrandChildNode("INP_DAT.B_LONG_CND", "1=1");
        root.setGrandChildNode("INP_DAT.B_SHORT_CND", "1=1");
        root.setGrandChildNode("INP_DAT.B_ERR_FLDS", "1=1");
        root.setGrandChildNode("INP_DAT.C_ERR_FLDS", "1=1");

        HiChkAccount act = new HiChkAccount();
        act.execute(args, ctx);
        assertEquals("PSS00000", root.getChildValue("MSG_CD"));
        assertEquals("E1:1 E2:4 E3:3", statuses("PESTCKCE", "1=1"));
        assertEquals("J1:1 J2:4 J4:5 J5:0", statuses("PUETJRN", "RUT_CORG='bjceb'"));
        // The || operator concatenates both amounts, so the one query checks TX_AMT and OTX_AMT of
        // record E2 at once.
        assertEquals("55.00/50.00", query("SELECT TX_AMT||'/'||OTX_AMT FROM PESTCKCE WHERE ERR_KEY_ID='E2'"));
        
        HiDataBaseUtil dbUtils = ctx.getDataBaseUtil();
        dbUtils.commit();
        dbUtils.closeAll();

    }
}
