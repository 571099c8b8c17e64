package com.fenvetra.ee.agent.util;

import java.util.HashMap;
import java.util.Map;

/** New maps. */
public final class MapFactory {

    private MapFactory() {
    }

    public static <K, V> Map<K, V> newMap() {
        return new HashMap<K, V>();
    }
}
