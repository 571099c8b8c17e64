package com.fenvetra.ee.agent.util;

/**
 * A flow flag of the code: read and written by the code, it starts at its default.
 */
public final class ControlFlag {

    public static int value;

    private ControlFlag() {
    }
}
