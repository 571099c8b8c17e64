package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext3;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.request.HttpRequestInfo;
import java.util.Map;

public class ContextEntry implements SnapshotEntry
{
    public static final ContextEntry EMPTY = new ContextEntry(null, null, null, null, null);

    private final TransactionContext3 monitor;

    private final TransactionContext2 transaction;

    private final Object gathererSettings;

    private final HttpRequestInfo request;

    private final Map<String,String[]> requestParameters;

    public ContextEntry(TransactionContext3 arg0, TransactionContext2 arg1, Object arg2, HttpRequestInfo arg3, Map<String,String[]> arg4)
    {
        this.monitor = arg0;
        this.transaction = arg1;
        this.gathererSettings = arg2;
        this.request = arg3;
        this.requestParameters = arg4;
    }
}
