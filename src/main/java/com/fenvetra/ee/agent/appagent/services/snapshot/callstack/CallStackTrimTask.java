package com.fenvetra.ee.agent.appagent.services.snapshot.callstack;

import com.fenvetra.ee.util.javaspecific.TaskRunnable;

/**
 * Runs once a reporting window: lets the flusher report capture limits hit in the next window again.
 */
class CallStackTrimTask implements TaskRunnable {

    private final CallStackFlusher flusher;

    CallStackTrimTask(CallStackFlusher flusher) {
        this.flusher = flusher;
    }

    public void run() {
        flusher.clearReported();
    }
}
