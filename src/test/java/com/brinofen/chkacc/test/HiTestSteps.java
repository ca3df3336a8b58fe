/*
 * Runs the check steps on the example that example() loads. Each test sets or overrides INP_DAT
 * values and calls HiChkAccount and the HiChkAccResult steps on one message context. It then
 * checks the return code, MSG_CD, OUT_DAT values, and the CHK_STS and error rows left in the
 * tables. Later calls work on the statuses that earlier calls left, so the order of calls inside a
 * test matters. The expected figures come from the rows example.sql loads.
 */
package com.brinofen.chkacc.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.brinofen.chkacc.atc.HiChkAccResult1;
import com.brinofen.chkacc.atc.HiChkAccResult2;
import com.brinofen.chkacc.atc.HiChkAccResult3;
import com.brinofen.chkacc.atc.HiChkAccount;
import com.brinofen.chkacc.util.HiCACCDataBaseUtil;
import com.brinofen.exception.HiException;

import org.junit.Test;

/** Steps 2 to 4, InsertRecord, and the error paths and FAS variants the flow rests on. */
public class HiTestSteps extends HiTestExample {

    @Test
    public void testResult1() throws HiException {
        example();
        // Step 1's return code is not checked here; it runs so the Result step sees the statuses
        // it leaves.
        new HiChkAccount().execute(args, ctx);
        assertEquals(0, new HiChkAccResult1().execute(args, ctx));
        assertEquals("100.00", out("SUM_AMT"));
    }

    @Test
    public void testResult2() throws HiException {
        example();
        new HiChkAccount().execute(args, ctx);
        set("CHK_AP_MMO", "day's run");
        assertEquals(0, new HiChkAccResult2().execute(args, ctx));
        assertEquals("30.00", out("C_SUM_AMT"));
        // Only J5 is expected to be in status 2 or 3, and it is at status 2.
        assertEquals("J5:2", statuses("PUETJRN", "CHK_STS IN ('2','3')"));
        assertEquals("J5:2:day's run", query("SELECT ERR_KEY_ID||':'||CHK_ERR_TYP||':'||CHK_AP_MMO FROM PESTCKER"));
    }

    @Test
    public void testResult3() throws HiException {
        example();
        new HiChkAccount().execute(args, ctx);
        set("CHK_AP_MMO", "day's run");
        assertEquals(0, new HiChkAccResult3().execute(args, ctx));
        assertEquals("125.00", out("B_SUM_AMT"));
        assertEquals("2", query("SELECT COUNT(*) FROM PESTCKER WHERE CHK_AP_MMO='day''s run'"));
        // Each error row reads key:type:file amount:cmpay amount:old order; E3's cmpay amount is
        // expected empty.
        assertEquals("E2:4:55.00:50.00:O2 E3:3:70.00::O3", query("SELECT LISTAGG(ERR_KEY_ID||':'||CHK_ERR_TYP"
                + "||':'||FIL_TX_AMT||':'||CMPAY_TX_AMT||':'||OLD_ORD_NO, ' ') WITHIN GROUP (ORDER BY ERR_KEY_ID)"
                + " FROM PESTCKER"));
    }

    /**
     * InsertRecord reads the table name and column values from these getters; RUT_CORG is one
     * blank and TM_SMP is null.
     */
    public static class ErrRow {
        public String get_TABLE_NAME() { return "PESTCKER"; }
        public String getERR_KEY_ID() { return "E9"; }
        public String getRUT_CORG() { return " "; }
        public String getTM_SMP() { return null; }
    }

    @Test
    public void testInsertRecord() throws HiException {
        assertEquals(1, HiCACCDataBaseUtil.InsertRecord(ctx, new ErrRow()));
        // The test expects RUT_CORG to come back empty, not as the blank, and TM_SMP to hold 14
        // characters although its getter returns null.
        assertEquals("E9::14", query("SELECT ERR_KEY_ID||':'||RUT_CORG||':'||LENGTH(TM_SMP) FROM PESTCKER"));
    }

    @Test
    public void testBlankFields() throws HiException {
        example();
        set("B_TBL_NM", " ");
        assertEquals(2, new HiChkAccResult1().execute(args, ctx));
        assertEquals("PSS05008", root.getChildValue("MSG_CD"));
        set("B_LONG_CND", "");
        assertEquals(-1, new HiChkAccount().execute(args, ctx));
        assertEquals("CHK00001", root.getChildValue("MSG_CD"));
    }

    @Test
    public void testMissingSettings() throws HiException {
        example();
        set("COP_BUS_TYP", "A1");
        assertEquals(-1, new HiChkAccount().execute(args, ctx));
        assertEquals("PES05005", root.getChildValue("MSG_CD"));
        set("COP_BUS_TYP", "1");
        assertEquals(1, HiCACCDataBaseUtil.execUpdate(ctx, "UPDATE PESTCKPM SET TO_ERR_DAYS=' ' WHERE RUT_CORG='bjceb'", ""));
        assertEquals(-1, new HiChkAccResult2().execute(args, ctx));
        assertEquals("PSS00001", root.getChildValue("MSG_CD"));
    }

    @Test
    public void testTableConditions() throws HiException {
        // The long condition is false and the short one true, and O3 is kept out by the B table
        // condition, so E3 is expected to stay at 0.
        example();
        set("B_LONG_CND", "1=0");
        set("B_SHORT_CND", "1=1");
        set("B_TBL_CND", "ORD_NO<>'O3'");
        assertEquals(0, new HiChkAccount().execute(args, ctx));
        assertEquals("E1:1 E2:4 E3:0", statuses("PESTCKCE", "1=1"));
        // With J5 moved to status 5 and O5 excluded, Result2 is expected to succeed without
        // setting C_SUM_AMT.
        ctx.getDataBaseUtil().execUpdate("UPDATE PUETJRN SET CHK_STS='5' WHERE ERR_KEY_ID='J5'");
        set("C_TBL_CND", "ORD_NO<>'O5'");
        assertEquals(0, new HiChkAccResult2().execute(args, ctx));
        assertNull(out("C_SUM_AMT"));
    }

    @Test
    public void testFasDoubtful() throws HiException {
        example();
        set("RUT_CORG", "FAS");
        set("COP_BUS_TYP", "00");
        assertEquals(0, new HiChkAccount().execute(args, ctx));
        assertEquals("F1:5 F2:0", statuses("PUETJRN", "RUT_CORG='FAS'"));
        set("COP_BUS_TYP", "10");
        // The second run starts from F1 at 5 and is expected to bring F2 to 5 as well.
        assertEquals(0, new HiChkAccount().execute(args, ctx));
        assertEquals("F1:5 F2:5", statuses("PUETJRN", "RUT_CORG='FAS'"));
    }

    @Test
    public void testFasErrors() throws HiException {
        example();
        set("RUT_CORG", "FAS");
        set("COP_BUS_TYP", "00");
        // Result2 runs without HiChkAccount first; under 00 only F2 is expected to become an
        // error, with BUS_TYP 0170.
        assertEquals(0, new HiChkAccResult2().execute(args, ctx));
        assertEquals("F1:0 F2:2", statuses("PUETJRN", "RUT_CORG='FAS'"));
        assertEquals("F2:0170", query("SELECT ERR_KEY_ID||':'||BUS_TYP FROM PESTCKER"));
        set("COP_BUS_TYP", "10");
        // Under 10, F1 is expected to become an error with BUS_TYP 0100, and F2 keeps the status 2
        // from the first run.
        assertEquals(0, new HiChkAccResult2().execute(args, ctx));
        assertEquals("F1:2 F2:2", statuses("PUETJRN", "RUT_CORG='FAS'"));
        assertEquals("F1:0100", query("SELECT ERR_KEY_ID||':'||BUS_TYP FROM PESTCKER WHERE ERR_KEY_ID='F1'"));
    }
}
