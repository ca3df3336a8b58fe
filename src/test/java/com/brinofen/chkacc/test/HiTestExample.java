package com.brinofen.chkacc.test;

import com.brinofen.exception.HiException;
import com.brinofen.junit.HiTestCase;

import java.util.Map;

/** Loads the worked example of example.sql and reads what the steps left. */
public abstract class HiTestExample extends HiTestCase {

    /** The inputs of the worked example in example.sql: batch 201504260005015977 of bjceb, checked on 20150425. */
    private static final String[] EXAMPLE = { "RUT_CORG=bjceb", "COP_BUS_TYP=1", "CHK_BAT_NO=201504260005015977",
            "CHK_DT=20150425", "CHK_AP_MMO=pes", "B_TBL_NM=PESTCKCE", "C_TBL_NM=PUETJRN", "C_TBL_CND=",
            "COL_CNT=2", "B_LONG_CND=1=1", "B_SHORT_CND=TX_TYP='02'", "C_SHORT_CND=1=1", "C_LONG_CND=1=0",
            "B_ERR_FLDS=,,TX_DT,JRN_NO,ORD_NO,,,,", "C_ERR_FLDS=,,TX_DT,JRN_NO,ORD_NO,,,," };

    protected void example() throws HiException {
        ctx.getDataBaseUtil().execUpdate("RUNSCRIPT FROM 'classpath:example.sql'");
        // Each entry is split at its first '=' only. B_LONG_CND=1=1 gives the value 1=1, and
        // C_TBL_CND= gives an empty value.
        for (String input : EXAMPLE)
            set(input.substring(0, input.indexOf('=')), input.substring(input.indexOf('=') + 1));
    }

    protected void set(String name, String value) {
        root.setGrandChildNode("INP_DAT." + name, value);
    }

    /** The first value of the query's first row. */
    protected String query(String sql) throws HiException {
        // Fails when the query returns no rows. The row comes back as a map, so queries here
        // select a single column.
        return (String) ((Map) ctx.getDataBaseUtil().execQuery(sql).get(0)).values().iterator().next();
    }

    protected String statuses(String table, String where) throws HiException {
        // Gives a string such as "E1:1 E2:4 E3:3", ordered by key.
        return query("SELECT LISTAGG(ERR_KEY_ID||':'||CHK_STS, ' ') WITHIN GROUP (ORDER BY ERR_KEY_ID) FROM "
                + table + " WHERE " + where);
    }

    protected String out(String name) {
        return root.getChildNode("OUT_DAT").getChildValue(name);
    }
}
