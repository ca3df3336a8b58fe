// Stand-in for the integration platform that hosts the ATCs: only what this module calls.
package com.brinofen.junit;

import com.brinofen.hilib.HiATLParam;
import com.brinofen.message.HiETF;
import com.brinofen.message.HiMessage;
import com.brinofen.message.HiMessageContext;

/** JUnit makes a new instance for each test, so each test gets its own message and connection. */
public abstract class HiTestCase {
    protected HiETF root = new HiETF();
    protected HiATLParam args = new HiATLParam();
    protected HiMessageContext ctx = new HiMessageContext(new HiMessage(root));
}
