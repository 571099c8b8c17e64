package com.fenvetra.ee.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The agent's wall clock (milliseconds since the epoch) and its high-resolution timer (nanoseconds).
 */
public final class Clock {

    private Clock() {
    }

    public static long now() {
        return System.currentTimeMillis();
    }

    public static long currentTime() {
        return System.currentTimeMillis();
    }

    public static long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    public static long getCurrentTime() {
        return System.currentTimeMillis();
    }

    public static long getHighResolutionTime() {
        return System.nanoTime();
    }

    public static String currentTimestamp() {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").format(new Date(now()));
    }
}
