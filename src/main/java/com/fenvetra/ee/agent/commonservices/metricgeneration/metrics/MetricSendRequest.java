package com.fenvetra.ee.agent.commonservices.metricgeneration.metrics;

public class MetricSendRequest
{
    private String summary;

    public MetricSendRequest(String summary)
    {
        this.summary = summary;
    }

    public String getSummary()
    {
        return summary;
    }
}
