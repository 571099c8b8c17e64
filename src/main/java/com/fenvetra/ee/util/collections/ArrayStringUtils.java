package com.fenvetra.ee.util.collections;

import java.util.Collection;

/**
 * Arrays and collections as text, and as long arrays.
 */
public final class ArrayStringUtils {

    private ArrayStringUtils() {
    }

    public static String arrayToString(Object value) {
        return CollectionUtil2.render(value);
    }

    public static String asString(Object value) {
        return CollectionUtil2.render(value);
    }

    public static String describe(Object value) {
        return CollectionUtil2.render(value);
    }

    public static String format(Object value) {
        return CollectionUtil2.render(value);
    }

    // the text of value, each element cut to maxLength characters
    public static String format(Collection<?> values, int maxLength) {
        StringBuilder sb = new StringBuilder("[");
        for (Object v : values) {
            if (sb.length() > 1) {
                sb.append(", ");
            }
            String s = CollectionUtil2.render(v);
            sb.append(s.length() > maxLength ? s.substring(0, maxLength) : s);
        }
        return sb.append(']').toString();
    }

    public static String join(Object value) {
        return CollectionUtil2.joinElements(value);
    }

    public static long[] toLongArray(Collection<Long> values) {
        return CollectionUtil2.toLongArray(values);
    }
}
