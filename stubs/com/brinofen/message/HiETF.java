// Stand-in for the integration platform that hosts the ATCs: only what this module calls.
package com.brinofen.message;

import java.util.LinkedHashMap;
import java.util.Map;

/** A tree of named nodes, each with a value. */
public class HiETF {
    private String value;
    private final Map<String, HiETF> children = new LinkedHashMap<String, HiETF>();

    public HiETF getChildNode(String name) {
        return children.get(name);
    }

    public String getChildValue(String name) {
        HiETF child = children.get(name);
        return child == null ? null : child.value;
    }

    /** Gives the named child, made when missing. */
    public HiETF addChildNode(String name) {
        HiETF child = children.get(name);
        if (child == null) {
            child = new HiETF();
            children.put(name, child);
        }
        return child;
    }

    public void setChildValue(String name, String value) {
        addChildNode(name).value = value;
    }

    /** Sets the node at a dotted path such as INP_DAT.CHK_DT, making the nodes on the way. */
    public void setGrandChildNode(String path, String value) {
        int dot = path.indexOf('.');
        if (dot < 0)
            setChildValue(path, value);
        else
            addChildNode(path.substring(0, dot)).setGrandChildNode(path.substring(dot + 1), value);
    }

    public String toString() {
        if (children.isEmpty())
            return String.valueOf(value);
        return children.toString();
    }
}
