package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext;

public class EventRecorder
{
    public void record(RequestContextImpl arg0, TransactionContext arg1, long arg2)
    {
        // GEN-TODO
    }
}
