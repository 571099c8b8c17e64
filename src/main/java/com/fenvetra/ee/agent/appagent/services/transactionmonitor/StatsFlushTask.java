package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

public class StatsFlushTask {
    private Object objectValue;

    public StatsFlushTask(Object objectValue) {
        this.objectValue = objectValue;
    }

}
