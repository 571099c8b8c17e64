package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.metrics;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext2;

public class ErrorMetricsSink
{
    // generated-members
    public void record(long arg0)
    {
        // GEN-TODO
    }

    public void complete(TransactionContext2 arg0)
    {
        // GEN-TODO
    }
}
