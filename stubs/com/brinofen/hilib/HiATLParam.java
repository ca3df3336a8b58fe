// Stand-in for the integration platform that hosts the ATCs: only what this module calls.
package com.brinofen.hilib;

/** The step's arguments; the ATCs of this module read their input from the message instead. */
public class HiATLParam {
}
