package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotContext2;

/** Holds the snapshot context that a transaction detector hands its snapshots to. */
public class SnapshotHandler {

    private final SnapshotContext2 snapshotContext;

    public SnapshotHandler(SnapshotContext2 snapshotContext) {
        this.snapshotContext = snapshotContext;
    }
}
