package com.fenvetra.ee.agent.appagent.services.objectmonitor.memory.collections;

import com.fenvetra.ee.util.javaspecific.TaskRunnable;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Ends the tracker's current period: its state goes to the pending states and a new state takes its place.
 */
class CleanupTask implements TaskRunnable {

    private final CollectionTracker tracker;

    CleanupTask(CollectionTracker tracker, Object unused) {
        this.tracker = tracker;
    }

    @SuppressWarnings("unchecked")
    public void run() {
        AtomicReference<TrackerState> state = CollectionTracker.getState(tracker);
        TrackerState current = state.get();
        if (current == null || !state.compareAndSet(current, new TrackerState(tracker))) {
            return;
        }
        List<TrackerState> pending = CollectionTracker.getPending(tracker);
        synchronized (pending) {
            pending.add(current);
        }
    }
}
