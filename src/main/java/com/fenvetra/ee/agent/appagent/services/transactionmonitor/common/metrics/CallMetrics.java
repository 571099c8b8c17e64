package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.metrics;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext2;

public class CallMetrics
{
    // generated-members
    public void recordError(int arg0)
    {
        // GEN-TODO
    }

    public void recordStackTrace(int arg0)
    {
        // GEN-TODO
    }

    public void recordHttpError(int arg0)
    {
        // GEN-TODO
    }

    public void recordOther(int arg0)
    {
        // GEN-TODO
    }

    public void record(int arg0, TransactionContext2 arg1)
    {
        // GEN-TODO
    }

    public void complete(TransactionContext2 arg0)
    {
        // GEN-TODO
    }
}
