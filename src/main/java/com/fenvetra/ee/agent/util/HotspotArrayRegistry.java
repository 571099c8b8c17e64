package com.fenvetra.ee.agent.util;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The arrays of hotspot data in use. */
public final class HotspotArrayRegistry {

    private static final HotspotArrayRegistry instance = new HotspotArrayRegistry();

    private final List<Object[]> arrays = new CopyOnWriteArrayList<Object[]>();

    private HotspotArrayRegistry() {
    }

    public static HotspotArrayRegistry getInstance() {
        return instance;
    }

    public void register(Object[] hotspots) {
        if (hotspots != null) {
            arrays.add(hotspots);
        }
    }

    public void unregister(Object[] hotspots) {
        arrays.remove(hotspots);
    }
}
