package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

public class TransactionSourceInfo {
    private int intValue;
    private String stringValue;

    public TransactionSourceInfo(int intValue, String stringValue) {
        this.intValue = intValue;
        this.stringValue = stringValue;
    }

}
