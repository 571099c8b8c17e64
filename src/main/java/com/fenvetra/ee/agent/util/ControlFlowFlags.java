package com.fenvetra.ee.agent.util;

/**
 * Flow flags of the code: read and written by the code, they start at their defaults.
 */
public final class ControlFlowFlags {

    public static int counter;
    public static int mode;

    private ControlFlowFlags() {
    }
}
