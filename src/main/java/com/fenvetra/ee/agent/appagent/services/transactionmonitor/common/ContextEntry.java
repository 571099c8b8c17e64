package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext3;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.request.HttpRequestInfo;
import java.util.Map;

public class ContextEntry implements SnapshotEntry
{
    public static final ContextEntry EMPTY = null;

    public ContextEntry(TransactionContext3 arg0, TransactionContext2 arg1, Object arg2, HttpRequestInfo arg3, Map<String,String[]> arg4)
    {
        // GEN-TODO
    }
}
