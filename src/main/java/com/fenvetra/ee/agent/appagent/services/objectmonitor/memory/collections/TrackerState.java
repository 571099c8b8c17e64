package com.fenvetra.ee.agent.appagent.services.objectmonitor.memory.collections;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * The collections a tracker saw during one period, each once.
 */
class TrackerState {

    private final CollectionTracker tracker;
    private final Map<Object, Boolean> seen = Collections.synchronizedMap(new IdentityHashMap<Object, Boolean>());

    TrackerState(CollectionTracker tracker) {
        this.tracker = tracker;
    }

    void add(Object collection) {
        if (CollectionTracker.isStarted(tracker) && seen.size() < MemoryMonitorController.sampleLimit) {
            seen.put(collection, Boolean.TRUE);
        }
    }

    List<Object> objects() {
        synchronized (seen) {
            return new ArrayList<Object>(seen.keySet());
        }
    }
}
