package com.fenvetra.ee.agent.commonservices.metricgeneration.aggregation;

public abstract class AMetricAggregator
{
    public enum MetricAsync
    {
    }
}
