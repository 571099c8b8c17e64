package com.fenvetra.ee.agent.appagent.services.snapshot;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.SnapshotExitCall;

/**
 * The exit calls a snapshot holds, and whether (and why) their list was cut short.
 */
public class ExitCallData {

    private final SnapshotExitCall[] exitCalls;
    private final boolean truncated;
    private final String truncationMessage;

    public ExitCallData(SnapshotExitCall[] exitCalls, boolean truncated, String truncationMessage) {
        this.exitCalls = exitCalls;
        this.truncated = truncated;
        this.truncationMessage = truncationMessage;
    }

    public SnapshotExitCall[] getExitCalls() {
        return exitCalls;
    }

    public boolean isTruncated() {
        return truncated;
    }

    public String getTruncationMessage() {
        return truncationMessage;
    }
}
