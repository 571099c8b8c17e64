package com.fenvetra.ee.agent.commonservices.metricgeneration.metrics;

public class MetricSendRequest
{
    private String summary;

    public String getSummary()
    {
        return summary;
    }
}
