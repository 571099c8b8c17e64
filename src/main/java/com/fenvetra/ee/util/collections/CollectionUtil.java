package com.fenvetra.ee.util.collections;

import java.util.Arrays;
import java.util.Objects;

/**
 * Printing, comparing and filling collections and arrays.
 */
public final class CollectionUtil {

    private CollectionUtil() {
    }

    public static String arrayToString(Object value) {
        return CollectionUtil2.render(value);
    }

    public static String describe(Object value) {
        return CollectionUtil2.render(value);
    }

    public static boolean areEqual(Object first, Object second) {
        return Objects.deepEquals(first, second);
    }

    public static void fill(Object[] array, Object value) {
        Arrays.fill(array, value);
    }
}
