package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

public class MonitorListener {
    private Object objectValue;

    public MonitorListener(Object objectValue) {
        this.objectValue = objectValue;
    }

}
