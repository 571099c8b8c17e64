package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.metrics;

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
}
