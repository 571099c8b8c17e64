package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionState;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.request.HttpRequestContext;

public class InterceptionContext
{
    private TransactionState transactionState;

    private com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotManagerApi snapshotManager;

    public InterceptionContext(Interceptor arg0)
    {
        // GEN-TODO
    }

    public Object getHandler(Class<HttpRequestContext> arg0)
    {
        return null; // GEN-TODO
    }

    public TransactionState getTransactionState()
    {
        return transactionState;
    }

    public com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotManagerApi getSnapshotManager()
    {
        return snapshotManager;
    }
}
