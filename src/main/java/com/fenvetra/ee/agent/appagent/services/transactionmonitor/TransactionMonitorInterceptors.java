package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

public class TransactionMonitorInterceptors {
    private Object objectValue;

    public TransactionMonitorInterceptors(Object objectValue) {
        this.objectValue = objectValue;
    }

}
