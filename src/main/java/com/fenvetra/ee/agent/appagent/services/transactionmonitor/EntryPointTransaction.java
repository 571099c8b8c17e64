package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.util.javaspecific.TaskRunnable;

/**
 * Task the config service schedules to reload its entry point definitions.
 */
public class EntryPointTransaction implements TaskRunnable {
    private final TransactionMonitorConfigService service;

    public EntryPointTransaction(TransactionMonitorConfigService service) {
        this.service = service;
    }

    @Override
    public void run() {
        service.reload();
    }
}
