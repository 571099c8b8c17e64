package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.metrics;

public class ErrorMetricsSink
{
    // generated-members
    public void record(long arg0)
    {
        // GEN-TODO
    }
}
