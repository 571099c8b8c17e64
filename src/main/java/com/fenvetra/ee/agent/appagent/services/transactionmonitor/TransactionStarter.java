package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

public class TransactionStarter {
    private Object objectValue;

    public TransactionStarter(Object objectValue) {
        this.objectValue = objectValue;
    }

}
