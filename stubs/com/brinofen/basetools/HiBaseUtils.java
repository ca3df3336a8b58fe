// Stand-in for the integration platform that hosts the ATCs: only what this module calls.
package com.brinofen.basetools;

import com.brinofen.hilib.HiATLParam;
import com.brinofen.message.HiETF;
import com.brinofen.message.HiMessageContext;

public class HiBaseUtils {
    /** The message's INP_DAT node, or null when it has none. */
    public static HiETF getInputData(HiATLParam args, HiMessageContext ctx) {
        return ctx.getCurrentMsg().getRoot().getChildNode("INP_DAT");
    }

    /** The message's OUT_DAT node, made when missing. */
    public static HiETF getOutputData(HiMessageContext ctx) {
        return ctx.getCurrentMsg().getRoot().addChildNode("OUT_DAT");
    }
}
