package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.util.javaspecific.TaskRunnable;

/**
 * Periodic task of the exit point service: clears the exit call each turbo exit point hook holds,
 * so that the hooks take the next call.
 */
public class ExitPointPurgeTask implements TaskRunnable {
    public ExitPointPurgeTask(Object owner) {
    }

    @Override
    public void run() {
        for (Object hook : ExitPointService.getTurboDefinitions().values()) {
            ((TransactionMonitorHook) hook).reset();
        }
    }
}
