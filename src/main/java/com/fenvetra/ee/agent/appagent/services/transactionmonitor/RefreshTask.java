package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

public class RefreshTask {
    private Object objectValue;

    public RefreshTask(Object objectValue) {
        this.objectValue = objectValue;
    }

}
