package com.fenvetra.ee.agent.appagent.services.snapshot;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.SnapshotExitCall;

/**
 * A snapshot under way as the transaction context and the call-graph builder see it.
 */
public interface SnapshotContext {

    /**
     * @return the exit calls the snapshot's call graph is built with
     */
    SnapshotExitCall[] getCallGraphOptions();
}
