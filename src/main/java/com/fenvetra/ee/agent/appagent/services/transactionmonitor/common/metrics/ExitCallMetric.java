package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.metrics;

public class ExitCallMetric
{
    private Object value;

    public Object getValue()
    {
        return value;
    }
}
