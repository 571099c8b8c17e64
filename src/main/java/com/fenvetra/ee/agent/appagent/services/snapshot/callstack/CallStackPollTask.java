package com.fenvetra.ee.agent.appagent.services.snapshot.callstack;

import com.fenvetra.ee.util.javaspecific.TaskRunnable;

/**
 * Runs every minute: starts a new capture period of the call stack monitor, so its per-period counts are
 * recorded and start again from zero.
 */
class CallStackPollTask implements TaskRunnable {

    private final CallStackCapture capture;

    CallStackPollTask(CallStackCapture capture) {
        this.capture = capture;
    }

    public void run() {
        capture.restart();
    }
}
