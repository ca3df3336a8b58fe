// Stand-in for the integration platform that hosts the ATCs: only what this module calls.
package com.brinofen.message;

import com.brinofen.database.HiDataBaseUtil;
import com.brinofen.exception.HiException;

public class HiMessageContext {
    private final HiMessage msg;
    private HiDataBaseUtil dbUtil;

    public HiMessageContext(HiMessage msg) {
        this.msg = msg;
    }

    public HiMessage getCurrentMsg() {
        return msg;
    }

    /** One connection per context, opened on first use. */
    public HiDataBaseUtil getDataBaseUtil() throws HiException {
        if (dbUtil == null)
            dbUtil = new HiDataBaseUtil();
        return dbUtil;
    }
}
