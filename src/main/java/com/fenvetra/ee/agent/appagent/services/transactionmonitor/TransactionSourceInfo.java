package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

/** How a rule names its transactions from the call: the split operation's type and its configuration. */
public class TransactionSourceInfo {
    private int intValue;
    private String stringValue;

    public TransactionSourceInfo(int intValue, String stringValue) {
        this.intValue = intValue;
        this.stringValue = stringValue;
    }

    public int getSplitOperationType() {
        return this.intValue;
    }

    public String getSplitOperation() {
        return this.stringValue;
    }

}
