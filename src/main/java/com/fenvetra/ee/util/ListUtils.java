package com.fenvetra.ee.util;

import java.util.ArrayList;
import java.util.List;

/**
 * List helpers.
 */
public final class ListUtils {

    private ListUtils() {
    }

    // the elements of both lists, the first list's first; null lists count as empty
    public static <T> List<T> merge(List<? extends T> first, List<? extends T> second) {
        List<T> result = new ArrayList<T>();
        if (first != null) {
            result.addAll(first);
        }
        if (second != null) {
            result.addAll(second);
        }
        return result;
    }
}
