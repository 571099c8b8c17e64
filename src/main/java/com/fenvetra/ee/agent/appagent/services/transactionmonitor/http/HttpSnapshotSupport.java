package com.fenvetra.ee.agent.appagent.services.transactionmonitor.http;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionState;

/** Attaches the HTTP request of a starting transaction to the snapshot it collects, if it collects one. */
public class HttpSnapshotSupport
{
    private HttpSnapshotSupport()
    {
    }

    public static void attachSnapshot(TransactionContext2 snapshot, TransactionState requestAtStart)
    {
        if (snapshot != null && snapshot.isCollectingSnapshot())
        {
            HttpSnapshotCollector.collect(snapshot, requestAtStart);
        }
    }
}
