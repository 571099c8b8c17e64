package com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.spi;

import com.fenvetra.ee.agent.commonservices.metricgeneration.aggregation.MetricAggregator;

public class MetricProvider
{
    // generated-members
    private MetricProvider metricProvider;

    public MetricAggregator getAggregator(MetricId arg0)
    {
        return null; // GEN-TODO
    }

    public Object createAggregator(MetricId arg0)
    {
        return null; // GEN-TODO
    }

    public MetricProvider getMetricProvider()
    {
        return metricProvider;
    }
}
