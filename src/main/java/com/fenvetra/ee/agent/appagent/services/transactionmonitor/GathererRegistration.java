package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

public class GathererRegistration {
    private Object objectValue;

    public GathererRegistration(Object objectValue) {
        this.objectValue = objectValue;
    }

}
