package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.metrics;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.CallChainElement;
import com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.spi.MetricId;
import java.util.List;

public class MetricDescriptor
{
    public MetricId toMetricId()
    {
        return null; // GEN-TODO
    }

    public static MetricDescriptor create(long arg0, BTPerformanceCounterType arg1, List<CallChainElement> arg2)
    {
        return null; // GEN-TODO
    }
}
