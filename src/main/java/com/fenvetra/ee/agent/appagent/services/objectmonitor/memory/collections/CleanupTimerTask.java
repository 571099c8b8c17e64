package com.fenvetra.ee.agent.appagent.services.objectmonitor.memory.collections;

import com.fenvetra.ee.util.javaspecific.TaskRunnable;

/**
 * Starts the tracker's tracking once its start delay passed.
 */
class CleanupTimerTask implements TaskRunnable {

    private final CollectionTracker tracker;

    CleanupTimerTask(CollectionTracker tracker) {
        this.tracker = tracker;
    }

    public void run() {
        CollectionTracker.setStarted(tracker, true);
    }
}
