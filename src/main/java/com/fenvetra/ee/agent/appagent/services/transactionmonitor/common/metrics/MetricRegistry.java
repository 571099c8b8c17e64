package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.metrics;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.pojo.AggregationHolder;
import com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.spi.MetricId;

public class MetricRegistry
{
    // generated-members
    public void reset()
    {
        // GEN-TODO
    }

    public MetricId firstId(String arg0)
    {
        return null; // GEN-TODO
    }

    public MetricId secondId(String arg0)
    {
        return null; // GEN-TODO
    }

    public MetricId thirdId(String arg0)
    {
        return null; // GEN-TODO
    }

    public AggregationHolder newFirstAggregator(String arg0)
    {
        return null; // GEN-TODO
    }

    public Object newSecondAggregator(String arg0)
    {
        return null; // GEN-TODO
    }

    public void newFourthAggregator(String arg0)
    {
        // GEN-TODO
    }

    public Object createAggregator(InfoPointMetricKey arg0)
    {
        return null; // GEN-TODO
    }
}
