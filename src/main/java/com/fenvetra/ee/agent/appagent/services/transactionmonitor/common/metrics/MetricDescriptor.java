package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.metrics;

import com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.spi.MetricId;

public class MetricDescriptor
{
    // generated-members
    public MetricId toMetricId()
    {
        return null; // GEN-TODO
    }
}
