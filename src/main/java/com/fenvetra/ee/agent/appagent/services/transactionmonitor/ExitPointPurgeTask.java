package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

public class ExitPointPurgeTask {
    private Object objectValue;

    public ExitPointPurgeTask(Object objectValue) {
        this.objectValue = objectValue;
    }

}
