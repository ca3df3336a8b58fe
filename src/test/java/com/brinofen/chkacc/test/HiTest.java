package com.brinofen.chkacc.test;

import static org.junit.Assert.assertEquals;

import com.brinofen.chkacc.atc.HiChkAccResult1;
import com.brinofen.chkacc.atc.HiChkAccResult2;
import com.brinofen.chkacc.atc.HiChkAccResult3;
import com.brinofen.chkacc.atc.HiChkAccount;
import com.brinofen.chkacc.atc.HiUpdBatInfo;
import com.brinofen.chkacc.util.HiCACCDataBaseUtil;
import com.brinofen.database.HiDataBaseUtil;
import com.brinofen.exception.HiException;
import com.brinofen.junit.HiTestCase;

import java.util.Map;

import org.junit.Test;

public class HiTest extends HiTestCase {

    /** The inputs of the worked example in example.sql: batch B1 of bjceb, checked on 20150425. */
    private static final String[] EXAMPLE = { "RUT_CORG=bjceb", "COP_BUS_TYP=1", "CHK_BAT_NO=B1",
            "CHK_DT=20150425", "CHK_AP_MMO=pes", "B_TBL_NM=PESTCKCE", "C_TBL_NM=PUETJRN", "C_TBL_CND=",
            "COL_CNT=2", "B_LONG_CND=1=1", "B_SHORT_CND=TX_TYP='02'", "C_SHORT_CND=1=1", "C_LONG_CND=1=0",
            "B_ERR_FLDS=,,TX_DT,JRN_NO,ORD_NO,,,,", "C_ERR_FLDS=,,TX_DT,JRN_NO,ORD_NO,,,," };

    private void example() throws HiException {
        ctx.getDataBaseUtil().execUpdate("RUNSCRIPT FROM 'classpath:example.sql'");
        for (String input : EXAMPLE)
            set(input.substring(0, input.indexOf('=')), input.substring(input.indexOf('=') + 1));
    }

    private void set(String name, String value) {
        root.setGrandChildNode("INP_DAT." + name, value);
    }

    /** The first value of the query's first row. */
    private String query(String sql) throws HiException {
        return (String) ((Map) ctx.getDataBaseUtil().execQuery(sql).get(0)).values().iterator().next();
    }

    private String statuses(String table, String where) throws HiException {
        return query("SELECT LISTAGG(ERR_KEY_ID||':'||CHK_STS, ' ') WITHIN GROUP (ORDER BY ERR_KEY_ID) FROM "
                + table + " WHERE " + where);
    }

    private String out(String name) {
        return root.getChildNode("OUT_DAT").getChildValue(name);
    }

    @Test
    public void test() throws HiException {
        example();
        root.setGrandChildNode("INP_DAT.RUT_CORG", "bjceb");
        root.setGrandChildNode("INP_DAT.COP_BUS_TYP", "1");
        root.setGrandChildNode("INP_DAT.CHK_BAT_NO", "B1");
        root.setGrandChildNode("INP_DAT.CHK_DT", "20150425");
        root.setGrandChildNode("INP_DAT.CHK_AP_MMO", "pes");
        root.setGrandChildNode("INP_DAT.B_TBL_NM", "PESTCKCE");
        root.setGrandChildNode("INP_DAT.C_TBL_NM", "PUETJRN");
        new HiChkAccount().execute(args, ctx);
        new HiChkAccResult2().execute(args, ctx);
        new HiChkAccResult3().execute(args, ctx);

        HiUpdBatInfo upd = new HiUpdBatInfo();
        assertEquals(0, upd.execute(args, ctx));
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
        root.setGrandChildNode("INP_DAT.CHK_BAT_NO", "B1");
        root.setGrandChildNode("INP_DAT.CHK_DT", "20150425");
        root.setGrandChildNode("INP_DAT.COL_CNT", "2");
        root.setGrandChildNode("INP_DAT.B_TBL_NM", "PESTCKCE");
        root.setGrandChildNode("INP_DAT.C_TBL_NM", "PUETJRN");
        root.setGrandChildNode("INP_DAT.B_LONG_CND", "1=1");
        root.setGrandChildNode("INP_DAT.B_SHORT_CND", "1=1");
        root.setGrandChildNode("INP_DAT.B_ERR_FLDS", "1=1");
        root.setGrandChildNode("INP_DAT.C_ERR_FLDS", "1=1");

        HiChkAccount act = new HiChkAccount();
        assertEquals(0, act.execute(args, ctx));
        assertEquals("E1:1 E2:4 E3:3", statuses("PESTCKCE", "1=1"));
        assertEquals("J1:1 J2:4 J4:5 J5:0", statuses("PUETJRN", "RUT_CORG='bjceb'"));
        assertEquals("55.00/50.00", query("SELECT TX_AMT||'/'||OTX_AMT FROM PESTCKCE WHERE ERR_KEY_ID='E2'"));
        
        HiDataBaseUtil dbUtils = ctx.getDataBaseUtil();
        dbUtils.commit();
        dbUtils.closeAll();

    }

    @Test
    public void testResult1() throws HiException {
        example();
        new HiChkAccount().execute(args, ctx);
        assertEquals(0, new HiChkAccResult1().execute(args, ctx));
        assertEquals("100.00", out("SUM_AMT"));
    }

    @Test
    public void testResult2() throws HiException {
        example();
        new HiChkAccount().execute(args, ctx);
        assertEquals(0, new HiChkAccResult2().execute(args, ctx));
        assertEquals("30.00", out("C_SUM_AMT"));
        assertEquals("J5:2", statuses("PUETJRN", "CHK_STS IN ('2','3')"));
        assertEquals("J5:2", query("SELECT ERR_KEY_ID||':'||CHK_ERR_TYP FROM PESTCKER"));
    }

    @Test
    public void testResult3() throws HiException {
        example();
        new HiChkAccount().execute(args, ctx);
        assertEquals(0, new HiChkAccResult3().execute(args, ctx));
        assertEquals("125.00", out("B_SUM_AMT"));
        assertEquals("E2:4:55.00:50.00:O2 E3:3:70.00::O3", query("SELECT LISTAGG(ERR_KEY_ID||':'||CHK_ERR_TYP"
                + "||':'||FIL_TX_AMT||':'||CMPAY_TX_AMT||':'||OLD_ORD_NO, ' ') WITHIN GROUP (ORDER BY ERR_KEY_ID)"
                + " FROM PESTCKER"));
    }

    public static class ErrRow {
        public String get_TABLE_NAME() { return "PESTCKER"; }
        public String getERR_KEY_ID() { return "E9"; }
        public String getRUT_CORG() { return " "; }
        public String getTM_SMP() { return null; }
    }

    @Test
    public void testInsertRecord() throws HiException {
        assertEquals(1, HiCACCDataBaseUtil.InsertRecord(ctx, new ErrRow()));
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
        set("RUT_CORG", "nobody");
        assertEquals(-1, new HiChkAccount().execute(args, ctx));
        assertEquals("PES05005", root.getChildValue("MSG_CD"));
        set("RUT_CORG", "bjceb");
        assertEquals(1, HiCACCDataBaseUtil.execUpdate(ctx, "UPDATE PESTCKPM SET TO_ERR_DAYS=' ' WHERE RUT_CORG='bjceb'", ""));
        assertEquals(-1, new HiChkAccResult2().execute(args, ctx));
        assertEquals("PSS00001", root.getChildValue("MSG_CD"));
    }

    @Test
    public void testFasDoubtful() throws HiException {
        example();
        set("RUT_CORG", "FAS");
        set("COP_BUS_TYP", "00");
        assertEquals(0, new HiChkAccount().execute(args, ctx));
        assertEquals("F1:5 F2:0", statuses("PUETJRN", "RUT_CORG='FAS'"));
        set("COP_BUS_TYP", "10");
        assertEquals(0, new HiChkAccount().execute(args, ctx));
        assertEquals("F1:5 F2:5", statuses("PUETJRN", "RUT_CORG='FAS'"));
    }

    @Test
    public void testFasErrors() throws HiException {
        example();
        set("RUT_CORG", "FAS");
        set("COP_BUS_TYP", "00");
        assertEquals(0, new HiChkAccResult2().execute(args, ctx));
        assertEquals("F1:0 F2:2", statuses("PUETJRN", "RUT_CORG='FAS'"));
        assertEquals("F2:0170", query("SELECT ERR_KEY_ID||':'||BUS_TYP FROM PESTCKER"));
        set("COP_BUS_TYP", "10");
        assertEquals(0, new HiChkAccResult2().execute(args, ctx));
        assertEquals("F1:2 F2:2", statuses("PUETJRN", "RUT_CORG='FAS'"));
        assertEquals("F1:0100", query("SELECT ERR_KEY_ID||':'||BUS_TYP FROM PESTCKER WHERE ERR_KEY_ID='F1'"));
    }
}
