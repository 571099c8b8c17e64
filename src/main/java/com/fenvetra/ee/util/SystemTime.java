package com.fenvetra.ee.util;

/**
 * Current time in milliseconds.
 */
public final class SystemTime {

    private SystemTime() {
    }

    public static long now() {
        return Clock.now();
    }
}
