package com.fenvetra.ee.util.collections;

import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Null-safe equality of values, lists and maps.
 */
public final class MatchListUtil {

    private MatchListUtil() {
    }

    public static boolean areEqual(Object first, Object second) {
        return Objects.equals(first, second);
    }

    public static boolean equalLists(List<?> first, List<?> second) {
        return Objects.equals(first, second);
    }

    public static boolean isSameList(List<?> first, List<?> second) {
        return Objects.equals(first, second);
    }

    public static boolean listsEqual(List<?> first, List<?> second) {
        return Objects.equals(first, second);
    }

    public static boolean mapsEqual(Map<?, ?> first, Map<?, ?> second) {
        return Objects.equals(first, second);
    }
}
