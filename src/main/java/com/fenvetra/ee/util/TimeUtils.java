package com.fenvetra.ee.util;

/**
 * Current time in milliseconds.
 */
public final class TimeUtils {

    private TimeUtils() {
    }

    public static long now() {
        return Clock.now();
    }
}
