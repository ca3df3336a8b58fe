// Stand-in for the integration platform that hosts the ATCs: only what this module calls.
package com.brinofen.message;

/** One message: its root node holds INP_DAT, OUT_DAT and the message code and text. */
public class HiMessage {
    private final HiETF root;

    public HiMessage(HiETF root) {
        this.root = root;
    }

    public HiETF getRoot() {
        return root;
    }

    public String toString() {
        return root.toString();
    }
}
