package com.fenvetra.ee.agent.util;

/** Objects. */
public final class ObjectUtils {

    private ObjectUtils() {
    }

    /** Whether there is an object to track. */
    public static boolean isTrackable(Object o) {
        return o != null;
    }
}
