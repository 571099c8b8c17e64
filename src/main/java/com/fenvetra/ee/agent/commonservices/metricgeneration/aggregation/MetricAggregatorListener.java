package com.fenvetra.ee.agent.commonservices.metricgeneration.aggregation;

public class MetricAggregatorListener
{
    // generated-members
    public void aggregate(long arg0)
    {
        // GEN-TODO
    }
}
