package com.fenvetra.ee.agent.appagent.services.transactionmonitor.http;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionState;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.request.HttpRequestInfo;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.servlet.RequestDataCollector;

/** Puts the HTTP request of a transaction (parameters, attributes, headers, cookies) into its snapshot. */
public class HttpSnapshotCollector
{
    private HttpSnapshotCollector()
    {
    }

    public static void collect(TransactionContext2 context, TransactionState state)
    {
        if (context == null || state == null)
        {
            return;
        }
        HttpRequestInfo request = state.getHttpRequest();
        if (request != null && context.getSnapshotCollector() != null)
        {
            RequestDataCollector.collectRequestData(request, context.getSnapshotCollector());
        }
    }
}
