package com.fenvetra.ee.agent.appagent.services.objectmonitor.memory.collections;

import com.fenvetra.ee.util.Clock;
import com.fenvetra.ee.util.javaspecific.TaskRunnable;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Turns the collections of the pending states into the tracker's entries, at most its capacity at a time.
 */
class FlushTask implements TaskRunnable {

    private final CollectionTracker tracker;

    FlushTask(CollectionTracker tracker, Object unused) {
        this.tracker = tracker;
    }

    @SuppressWarnings("unchecked")
    public void run() {
        if (CollectionTracker.isFlushing(tracker)) {
            return;
        }
        CollectionTracker.setFlushing(tracker, true);
        try {
            List<TrackerState> pending = CollectionTracker.getPending(tracker);
            List<TrackerState> states;
            synchronized (pending) {
                states = new ArrayList<TrackerState>(pending);
                pending.clear();
            }
            LinkedList<CollectionEntry> entries = CollectionTracker.getEntries(tracker);
            long now = Clock.now();
            synchronized (entries) {
                for (TrackerState state : states) {
                    for (Object collection : state.objects()) {
                        if (entries.size() >= CollectionTracker.getCapacity(tracker)) {
                            entries.removeFirst();
                        }
                        entries.add(new CollectionEntry(collection, now));
                    }
                }
            }
            CollectionTracker.incrementFlushCount(tracker);
        } finally {
            CollectionTracker.setFlushing(tracker, false);
        }
    }
}
