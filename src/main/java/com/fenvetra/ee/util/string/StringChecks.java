package com.fenvetra.ee.util.string;

public final class StringChecks {
    private StringChecks() {
    }

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
