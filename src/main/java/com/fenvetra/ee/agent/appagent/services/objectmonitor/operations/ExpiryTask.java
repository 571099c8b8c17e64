package com.fenvetra.ee.agent.appagent.services.objectmonitor.operations;

import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.util.javaspecific.TaskRunnable;
import com.fenvetra.ee.util.spi.AgentTimeUnit;

class ExpiryTask implements TaskRunnable {
    final OperationManager owner;

    ExpiryTask(OperationManager owner) {
        this.owner = owner;
    }

    public void run() {
        if (OperationManager.isDisabled(this.owner)) {
            return;
        }
        ExpiryResult result = OperationManager.runExpiry(this.owner, OperationManager.getOperations(this.owner).values());
        long delay = result.getDelayMillis();
        if (delay <= 0L) {
            if (OperationManager.getLog().isTraceEnabled()) {
                OperationManager.getLog().trace("");
            }
            OperationManager.getInstanceCounter(this.owner).removeInstrumentation(result.getIds());
            if (!AgentFlags.gc) {
                return;
            }
        }
        OperationManager.getScheduler(this.owner).schedule(this, delay, AgentTimeUnit.MILLISECONDS);
    }
}
