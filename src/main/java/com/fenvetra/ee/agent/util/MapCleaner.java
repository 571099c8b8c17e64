package com.fenvetra.ee.agent.util;

import com.fenvetra.ee.util.collections.CleanableMap;

/** Releases the entries of maps their owners are done with. */
public final class MapCleaner {

    private MapCleaner() {
    }

    public static void release(CleanableMap<?, ?> map) {
        if (map != null) {
            map.clear();
        }
    }
}
