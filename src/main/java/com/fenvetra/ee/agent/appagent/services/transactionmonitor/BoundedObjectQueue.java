package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.util.LoggerAdapter;

public class BoundedObjectQueue {
    private int intValue;
    private LoggerAdapter loggerAdapter;
    private Object objectValue;

    public BoundedObjectQueue(int intValue, LoggerAdapter loggerAdapter, Object objectValue) {
        this.intValue = intValue;
        this.loggerAdapter = loggerAdapter;
        this.objectValue = objectValue;
    }

}
