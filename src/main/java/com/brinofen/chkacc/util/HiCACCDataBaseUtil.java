/*
 * Runs SQL for the current message context through the database utility that the context supplies.
 * Each statement, and its bound arguments where there are any, is logged to the message's logger
 * and to standard output. Queries return the utility's result list and updates return its count.
 * Inserts are built from a bean's properties, so one bean names both the target table and its
 * column values. No state is kept between calls, and each method fetches the message, logger and
 * utility from the context it is given.
 */
package com.brinofen.chkacc.util;

import com.brinofen.database.HiDataBaseUtil;
import com.brinofen.exception.HiException;
import com.brinofen.hilog4j.HiLog;
import com.brinofen.hilog4j.Logger;
import com.brinofen.message.HiMessage;
import com.brinofen.message.HiMessageContext;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.lang.StringUtils;

public class HiCACCDataBaseUtil {

    /**
     * Logs the explain text with the statement, then returns the utility's result for the SQL run
     * without bound arguments.
     */
    public static List execQuery(HiMessageContext ctx, String sql,
            String explain) throws HiException {
        HiMessage msg = ctx.getCurrentMsg();
        Logger log = HiLog.getLogger(msg);
        HiDataBaseUtil dbUtil = ctx.getDataBaseUtil();

        if (log.isInfoEnabled())
            log.info(explain + " Execute QUERY SQL [" + sql + "]");

        System.out.println("Execute QUERY SQL [" + sql + "]");
        List list = new ArrayList();
        list = dbUtil.execQuery(sql);

        System.out.println(list.toString() + ";");
        return dbUtil.execQuery(sql);
    }

    /**
     * Builds a parameterized INSERT from the bean's described properties, in the map's iteration
     * order, and returns the update count. For example, a bean with _TABLE_NAME "T1", A "x" and a
     * blank B yields INSERT INTO T1(A) VALUES(?) bound to [x].
     */
    public static int InsertRecord(HiMessageContext ctx, Object obj)
            throws HiException {
        HiMessage msg = ctx.getCurrentMsg();
        HiDataBaseUtil dbUtil = ctx.getDataBaseUtil();
        Map map = null;

        try {
            // Any failure to describe the bean is wrapped in HiException, and the property values
            // come back as strings, which the casts below rely on.
            map = BeanUtils.describe(obj);
        } catch (Exception e1) {
        	throw new HiException(e1);
        }

        Iterator iter = map.keySet().iterator();

        StringBuffer buf1 = new StringBuffer();
        ArrayList valueList = new ArrayList();
        StringBuffer buf2 = new StringBuffer();

        buf1.append("INSERT INTO _TABLE_NAME(");
        buf2.append("VALUES(");
        try {
            while (iter.hasNext()) {
                String name = (String) iter.next();
                String value = (String) map.get(name);
                if ("class".equals(name))
                    continue;
                else if ("_TABLE_NAME".equalsIgnoreCase(name)) {
                    // replace the "_TABLE_NAME" placeholder with the real table name
                    buf1.replace(12, 23, value);
                    continue;
                } else if ("TM_SMP".equals(name)) {
                    Calendar ca = Calendar.getInstance();
                    Date dt = ca.getTime();
                    SimpleDateFormat format = new SimpleDateFormat(
                            "yyyyMMddHHmmss");
                    value = format.format(dt);
                    buf1.append(name);
                    buf1.append(",");
                    buf2.append("?");
                    buf2.append(",");
                    valueList.add(value);
                } else if (StringUtils.isBlank(value)) {
                    continue;
                }
                else {
	                valueList.add(value);
	                buf1.append(name + ",");
	                buf2.append("?,");
                }
            }
        } catch (Exception e) {
        	throw new HiException(e);
        }
        // Drops the trailing comma that each appended column and placeholder leaves.
        buf1.deleteCharAt(buf1.length() - 1);
        buf2.deleteCharAt(buf2.length() - 1);
        buf1.append(") ");
        buf2.append(")");
        buf1.append(buf2);

        Logger log = HiLog.getLogger(msg);
        String argsStr = "";
        for (Iterator iterator = valueList.iterator(); iterator.hasNext();) {
            String strVale = (String) iterator.next();
            argsStr = argsStr + "[" + strVale + "]";
        }
        if (log.isInfoEnabled())
            log
                    .info(" Execute Insert SQL:[" + buf1 + "]"
                            + argsStr);

        System.out.println("Execute Update SQL[" + buf1 + "]" + argsStr);
        // Values are bound in the same order in which the column names and placeholders were
        // appended.
        int ret = dbUtil.execUpdateBind(buf1.toString(), valueList);
        return ret;
    }

    public static int execUpdate(HiMessageContext ctx, String sql,
            String explain, String... args) throws HiException {
        HiMessage msg = ctx.getCurrentMsg();
        Logger log = HiLog.getLogger(msg);
        HiDataBaseUtil dbUtil = ctx.getDataBaseUtil();

        if (log.isInfoEnabled())
            log
                    .info(explain + " Execute Update SQL:["
                            + sql + "]");

        System.out.println("Execute Update SQL [" + sql + "]");
        // Arguments bind to the statement's placeholders in the order given, and with none an
        // empty list is bound.
        return dbUtil.execUpdateBind(sql, Arrays.asList(args));
    }

    /** A table name, with its schema or not, and nothing else. */
    public static boolean isTableName(String name) {
        // Accepts word characters, $ and # with at most one dot, so "S.T1" passes but "a.b.c", "T
        // 1" and "" fail.
        return name != null && name.matches("[\\w$#]+(\\.[\\w$#]+)?");
    }

    public static List execQueryBind(HiMessageContext ctx, String strSql,
            String... args) throws HiException {
        HiMessage msg = ctx.getCurrentMsg();
        Logger log = HiLog.getLogger(msg);
        HiDataBaseUtil dbUtil = ctx.getDataBaseUtil();
        String argsStr = "";
        // Builds a "[a][b]" string of the arguments, used only for the log lines.
        for (String  str: args) {
            argsStr = argsStr + "[" + str + "]";
        }

        if (log.isInfo2Enabled())
            log.info2("Execute Query SQL[" + strSql + "]" + argsStr);
        System.out.println("Execute Query SQL[" + strSql + "]" + argsStr);
        try {
			dbUtil.execQueryBind(strSql, args);
		} catch (Exception e) {
			e.printStackTrace();
		}
        // Returns the utility's result for the statement, with the arguments bound to its
        // placeholders in order.
        return dbUtil.execQueryBind(strSql, args);
    }

}
