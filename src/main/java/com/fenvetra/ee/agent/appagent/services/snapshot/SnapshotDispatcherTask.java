package com.fenvetra.ee.agent.appagent.services.snapshot;

import com.fenvetra.ee.util.javaspecific.TaskRunnable;

/**
 * Runs every minute: sets the dispatcher's backlog counts back to zero, so its backlog limit applies a minute
 * at a time.
 */
class SnapshotDispatcherTask implements TaskRunnable {

    private final SnapshotDispatcher dispatcher;

    SnapshotDispatcherTask(SnapshotDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    public void run() {
        dispatcher.resetCounters();
    }
}
