// Stand-in for the integration platform that hosts the ATCs: only what this module calls.
package com.brinofen.hilog4j;

import com.brinofen.message.HiMessage;

public class HiLog {
    private static final Logger LOGGER = new Logger();

    public static Logger getLogger(HiMessage msg) {
        return LOGGER;
    }
}
