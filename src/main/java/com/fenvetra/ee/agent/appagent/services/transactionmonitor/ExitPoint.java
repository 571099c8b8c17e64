package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

public class ExitPoint {
    private long longValue;
    private Object objectValue;

    public ExitPoint(long longValue, Object objectValue) {
        this.longValue = longValue;
        this.objectValue = objectValue;
    }

}
