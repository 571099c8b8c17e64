package com.fenvetra.ee.agent.appagent.services.transactionmonitor.network;

import com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionSnapshot;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExitCallContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExitCallDescriptor;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.SnapshotExitCall;

import java.util.Collection;

/** Hands the connections seen to the snapshots and exit calls they belong to. */
public interface TransactionDispatcher {

    void processConnection(NetworkTransactionInfo info, TransactionSnapshot snapshot);

    void processSnapshot(TransactionSnapshot snapshot);

    void processExitCall(Collection<NetworkTransactionInfo> connections, ExitCallDescriptor descriptor,
                         SnapshotExitCall exitCall, ExitCallContext context);

    void processCollectedExitCall(Collection<NetworkTransactionInfo> connections, ExitCallDescriptor descriptor,
                                  SnapshotExitCall exitCall, SnapshotContext context);
}
