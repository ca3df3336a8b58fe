// Stand-in for the integration platform that hosts the ATCs: only what this module calls.
package com.brinofen.atc.common;

import com.brinofen.message.HiETF;
import com.brinofen.message.HiMessageContext;

public class HiATCUtils {
    /** Records the step's message code and text in the message. */
    public static void addMsg(HiMessageContext ctx, String code, String[] texts) {
        HiETF root = getGWA(ctx);
        root.setChildValue("MSG_CD", code);
        root.setChildValue("MSG_TXT", String.join(" ", texts));
    }

    /** The message's root. */
    public static HiETF getGWA(HiMessageContext ctx) {
        return ctx.getCurrentMsg().getRoot();
    }
}
