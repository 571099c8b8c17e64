package com.fenvetra.ee.agent.util;

/**
 * Flow flags of the code: read and written by the code, they start at their defaults.
 */
public final class RuntimeFlags {

    public static int checkFlag;
    public static int errorFlag;

    private RuntimeFlags() {
    }
}
