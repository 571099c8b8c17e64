package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

/**
 * Retries the interceptor registrations of a {@link TransactionMonitorService5} (scheduled when a change
 * could not be applied at once).
 */
public class RefreshTask implements Runnable {
    private final TransactionMonitorService5 service;

    public RefreshTask(TransactionMonitorService5 service) {
        this.service = service;
    }

    public void run() {
        service.refreshRegistrations();
    }
}
