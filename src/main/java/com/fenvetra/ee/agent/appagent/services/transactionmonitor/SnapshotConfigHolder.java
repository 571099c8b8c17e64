package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

public class SnapshotConfigHolder {

    public SnapshotConfigHolder() {
    }

}
