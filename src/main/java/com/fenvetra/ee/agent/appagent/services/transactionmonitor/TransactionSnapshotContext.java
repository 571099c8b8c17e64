package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotCollector;

public class TransactionSnapshotContext {
    private SnapshotCollector snapshotCollector;

    public SnapshotCollector getSnapshotCollector() {
        return this.snapshotCollector;
    }

}
