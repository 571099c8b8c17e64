package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

public class ContextEntry
{
    // generated-members
    public static final ContextEntry EMPTY = null;

    public ContextEntry(TransactionContext3 arg0, TransactionContext2 arg1, Object arg2, HttpRequestInfo arg3, Map<String,String[]> arg4)
    {
        // GEN-TODO
    }
}
