package com.fenvetra.ee.agent.appagent.services.snapshot.callstack;

import com.fenvetra.ee.util.javaspecific.TaskRunnable;

/**
 * Runs every half second: resets the tracker's count of captures in the current interval, which
 * {@link CallStackTracker#canCapture()} holds below its limit.
 */
class CallStackSamplerTask implements TaskRunnable {

    private final CallStackTracker tracker;

    CallStackSamplerTask(CallStackTracker tracker) {
        this.tracker = tracker;
    }

    public void run() {
        CallStackTracker.resetTracker(tracker);
    }
}
