package com.fenvetra.ee.agent.util;

/**
 * The code's own flow flags: static fields that the code reads and writes. They start at their defaults.
 */
public final class ControlFlags {

    public static int classMatchFlag;
    public static int flag;
    public static int flagCounter;
    public static int loopBreak;
    public static int methodMatchFlag;
    public static int mode;
    public static int primaryFlag;
    public static boolean resolveFlag;
    public static int secondaryFlag;
    public static int singlePassFlag;
    public static int statsFlag;
    public static boolean strutsFlag;

    private ControlFlags() {
    }
}
