package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.util.javaspecific.TaskRunnable;

/**
 * Periodic task of the hub: drains a batch of its queued data unless the hub is suspended.
 */
public class StatsFlushTask implements TaskRunnable {
    private final TransactionMonitorHub hub;

    public StatsFlushTask(TransactionMonitorHub hub) {
        this.hub = hub;
    }

    @Override
    public void run() {
        try {
            if (TransactionMonitorHub.isSuspended()) return;
            TransactionMonitorHub.drainQueueOf(hub);
        } catch (Throwable t) {
            TransactionMonitorHub.getLogger().error(t.toString(), t);
        }
    }
}
