package com.fenvetra.ee.util.string;

import java.util.List;

public final class ListJoiner {
    private ListJoiner() {
    }

    public static String join(List<String> items, char separator) {
        return joinRange(items, 0, items.size(), separator);
    }

    /** Joins the items from index start up to (not including) end. */
    public static String joinRange(List<String> items, int start, int end, char separator) {
        StringBuilder sb = new StringBuilder();
        for (int i = start; i < end; i++) {
            if (i > start) {
                sb.append(separator);
            }
            sb.append(items.get(i));
        }
        return sb.toString();
    }
}
