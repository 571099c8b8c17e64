package com.fenvetra.ee.agent.commonservices.metricgeneration.metrics;

public class MetricSendRequest
{
    private Object summary;

    public Object getSummary()
    {
        return summary;
    }
}
