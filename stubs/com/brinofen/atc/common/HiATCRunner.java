// Stand-in for the integration platform that hosts the ATCs: only what this module calls.
package com.brinofen.atc.common;

import com.brinofen.database.HiDataBaseUtil;
import com.brinofen.hilib.HiATLParam;
import com.brinofen.message.HiETF;
import com.brinofen.message.HiMessage;
import com.brinofen.message.HiMessageContext;

/**
 * Plays the platform's part for one step: java -jar chkacc.jar ATC_CLASS KEY=VALUE ...
 * puts each KEY=VALUE under INP_DAT, runs the ATC, commits and prints its return code and message.
 */
public class HiATCRunner {
    public static void main(String[] argv) throws Exception {
        System.getProperties().putIfAbsent("db_url",
                "jdbc:h2:./chkacc;MODE=Oracle;INIT=RUNSCRIPT FROM 'classpath:schema.sql'");
        System.getProperties().putIfAbsent("userId", "sa");
        System.getProperties().putIfAbsent("password", "sa");
        HiETF root = new HiETF();
        for (int i = 1; i < argv.length; i++) {
            int eq = argv[i].indexOf('=');
            root.setGrandChildNode("INP_DAT." + argv[i].substring(0, eq), argv[i].substring(eq + 1));
        }
        HiMessageContext ctx = new HiMessageContext(new HiMessage(root));
        Object atc = Class.forName(argv[0]).getDeclaredConstructor().newInstance();
        Object ret = atc.getClass().getMethod("execute", HiATLParam.class, HiMessageContext.class)
                .invoke(atc, new HiATLParam(), ctx);
        HiDataBaseUtil dbUtil = ctx.getDataBaseUtil();
        dbUtil.commit();
        dbUtil.closeAll();
        System.out.println("return code: " + ret);
        System.out.println("message: " + root);
    }
}
