// Stand-in for the integration platform that hosts the ATCs: only what this module calls.
package com.brinofen.hilog4j;

/** Writes every entry to standard output. */
public class Logger {
    public boolean isInfoEnabled() {
        return true;
    }

    public boolean isInfo2Enabled() {
        return true;
    }

    public void info(Object text) {
        System.out.println("INFO " + text);
    }

    public void info2(Object text) {
        info(text);
    }
}
