package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jdbc;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.SnapshotExitCall;

/** Marks an exit call as placed in a snapshot's call graph. */
public final class ExitCallMarker {
    private ExitCallMarker() {
    }

    public static void mark(SnapshotExitCall exitCall, boolean addedToCallGraph) {
        if (exitCall != null) {
            exitCall.setAddedToCG(addedToCallGraph);
        }
    }
}
