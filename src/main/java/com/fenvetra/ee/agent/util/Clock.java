package com.fenvetra.ee.agent.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The time now, and new empty maps and lists. */
public final class Clock {

    private Clock() {
    }

    public static long now() {
        return System.currentTimeMillis();
    }

    /** A new map, empty and open to entries. */
    public static <K, V> Map<K, V> emptyMap() {
        return new HashMap<K, V>();
    }

    public static <K, V> Map<K, V> createMap() {
        return new HashMap<K, V>();
    }

    public static <T> List<T> newList() {
        return new ArrayList<T>();
    }
}
