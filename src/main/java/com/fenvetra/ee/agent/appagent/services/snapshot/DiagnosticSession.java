package com.fenvetra.ee.agent.appagent.services.snapshot;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionDescriptor;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.SnapshotPolicy;
import com.fenvetra.ee.util.Clock;

/**
 * A diagnostic session of one business transaction: for its duration it takes snapshots of the transaction,
 * up to its number of snapshots.
 */
public class DiagnosticSession implements SnapshotHandler {

    private final SnapshotPolicy snapshotPolicy;
    private final TransactionDescriptor transaction;
    private final String description;
    private final String guid;
    private final int maxSnapshots;
    private final long durationMillis;
    private final long endTime;
    private int snapshots;

    DiagnosticSession(SnapshotPolicy snapshotPolicy, TransactionDescriptor transaction, String description,
                      String guid, int maxSnapshots, long durationMillis) {
        this.snapshotPolicy = snapshotPolicy;
        this.transaction = transaction;
        this.description = description;
        this.guid = guid;
        this.maxSnapshots = maxSnapshots;
        this.durationMillis = durationMillis;
        this.endTime = Clock.now() + durationMillis;
    }

    public synchronized boolean needsMoreSnapshots() {
        return snapshots < maxSnapshots && !isExpired(Clock.now());
    }

    public synchronized void recordSnapshot() {
        snapshots++;
    }

    boolean isExpired(long now) {
        return now >= endTime;
    }

    long getDurationMillis() {
        return durationMillis;
    }

    public SnapshotPolicy getSnapshotPolicy() {
        return snapshotPolicy;
    }

    public String getDescription() {
        return description;
    }

    public String getGuid() {
        return guid;
    }
}
