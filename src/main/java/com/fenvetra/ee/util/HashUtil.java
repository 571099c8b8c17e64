package com.fenvetra.ee.util;

import java.util.Arrays;

/**
 * Hash code of several values together.
 */
public final class HashUtil {

    private HashUtil() {
    }

    public static int hash(Object... values) {
        return Arrays.hashCode(values);
    }
}
