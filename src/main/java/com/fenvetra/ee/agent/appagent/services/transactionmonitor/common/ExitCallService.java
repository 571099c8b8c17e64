package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotCollector;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext2;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.SnapshotExitCall;

/** Adds the exit calls that interceptors and the custom exit call API time themselves to the snapshot their transaction is taking. */
public class ExitCallService
{
    public void recordSnapshotExitCall(TransactionContext2 transaction, SnapshotExitCall exitCall, int durationMs)
    {
        exitCall.setTimeTakenInMillis(durationMs);
        recordExitCall(transaction, exitCall);
    }

    public void recordExitCall(TransactionContext2 transaction, SnapshotExitCall exitCall)
    {
        SnapshotCollector collector = transaction.getSnapshotCollector();
        if (collector != null) {
            collector.addExitCall(exitCall);
        }
    }
}
