package com.fenvetra.ee.agent.appagent.services.objectmonitor.memory.collections;

import com.fenvetra.ee.util.javaspecific.TaskRunnable;

/**
 * Ends the tracker's tracking once its polling time passed: no more collections are taken, and the
 * tracker is idle once its entries are drained.
 */
class PollTimerTask implements TaskRunnable {

    private final CollectionTracker tracker;

    PollTimerTask(CollectionTracker tracker) {
        this.tracker = tracker;
    }

    public void run() {
        CollectionTracker.incrementPollCount(tracker);
        CollectionTracker.setStopped(tracker, true);
        CollectionTracker.setClosed(tracker, true);
    }
}
