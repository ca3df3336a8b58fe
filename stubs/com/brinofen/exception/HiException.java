// Stand-in for the integration platform that hosts the ATCs: only what this module calls.
package com.brinofen.exception;

public class HiException extends Exception {
    public HiException(Throwable cause) {
        super(cause);
    }
}
