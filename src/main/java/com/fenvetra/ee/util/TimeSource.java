package com.fenvetra.ee.util;

/**
 * Current time in milliseconds.
 */
public final class TimeSource {

    private TimeSource() {
    }

    public static long currentTime() {
        return Clock.currentTime();
    }
}
