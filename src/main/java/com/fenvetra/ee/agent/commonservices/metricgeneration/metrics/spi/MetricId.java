package com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.spi;

public class MetricId
{
    // generated-members
    private Object name;

    public MetricId(String arg0, MetricAggregatorType arg1, Object arg2, Object arg3, Object arg4)
    {
        // GEN-TODO
    }

    public Object getName()
    {
        return name;
    }
}
