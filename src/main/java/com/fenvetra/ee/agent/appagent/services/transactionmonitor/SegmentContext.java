package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

public class SegmentContext {
    private Object propagatedTxId;

    public Object getPropagatedTxId() {
        return this.propagatedTxId;
    }

}
