package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

public class ExitCallSnapshot implements com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.SnapshotEntry {
    private Object objectValue;
    private Object objectValue1;

    public ExitCallSnapshot(Object objectValue, Object objectValue1) {
        this.objectValue = objectValue;
        this.objectValue1 = objectValue1;
    }

}
