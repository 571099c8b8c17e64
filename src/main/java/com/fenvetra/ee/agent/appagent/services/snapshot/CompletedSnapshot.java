package com.fenvetra.ee.agent.appagent.services.snapshot;

import com.fenvetra.ee.agent.appagent.services.snapshot.callstack.CallStackConfig;

/**
 * A finished run of snapshots, with the call-stack config that was in force when it ended.
 */
public class CompletedSnapshot {

    private final ActiveSnapshot snapshot;
    private final CallStackConfig callStackConfig;
    private final long completedAt;

    public CompletedSnapshot(ActiveSnapshot snapshot, CallStackConfig callStackConfig) {
        this.snapshot = snapshot;
        this.callStackConfig = callStackConfig;
        this.completedAt = System.currentTimeMillis();
    }

    public ActiveSnapshot getSnapshot() {
        return this.snapshot;
    }

    public CallStackConfig getCallStackConfig() {
        return this.callStackConfig;
    }

    public long getCompletedAt() {
        return this.completedAt;
    }
}
