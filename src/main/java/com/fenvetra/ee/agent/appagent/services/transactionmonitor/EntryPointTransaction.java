package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

public class EntryPointTransaction {
    private Object objectValue;

    public EntryPointTransaction(Object objectValue) {
        this.objectValue = objectValue;
    }

}
