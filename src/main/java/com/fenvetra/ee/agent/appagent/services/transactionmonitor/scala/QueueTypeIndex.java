package com.fenvetra.ee.agent.appagent.services.transactionmonitor.scala;

/**
 * Per-thread Akka version found on the thread's class loader; unknown until detected.
 */
class QueueTypeIndex extends ThreadLocal<Integer> {

    @Override
    protected Integer initialValue() {
        return Integer.valueOf(ExitCallTracker.STATE_UNKNOWN);
    }
}
