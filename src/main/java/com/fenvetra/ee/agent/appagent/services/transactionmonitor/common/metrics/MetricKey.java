package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.metrics;

public class MetricKey
{
    /** Gives the key back once its value is recorded; a key that is not pooled has nothing to give back. */
    public void release()
    {
    }
}
