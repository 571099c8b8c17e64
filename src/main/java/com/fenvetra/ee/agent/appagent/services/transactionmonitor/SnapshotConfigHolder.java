package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

public class SnapshotConfigHolder extends DefaultMonitorConfig {

    public SnapshotConfigHolder() {
    }

}
