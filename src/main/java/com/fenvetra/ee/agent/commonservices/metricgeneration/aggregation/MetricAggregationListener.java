package com.fenvetra.ee.agent.commonservices.metricgeneration.aggregation;

public interface MetricAggregationListener
{
    void aggregate(long arg0, AbstractMetricAggregator arg1);

    void flush();
}
