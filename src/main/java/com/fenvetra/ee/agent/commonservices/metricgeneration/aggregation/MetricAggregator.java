package com.fenvetra.ee.agent.commonservices.metricgeneration.aggregation;

public interface MetricAggregator
{
    // generated-members
    Object getCount();

    void add(long arg0);

    void addValue(long arg0);

    void aggregate(long arg0);

    Object getValue();
}
