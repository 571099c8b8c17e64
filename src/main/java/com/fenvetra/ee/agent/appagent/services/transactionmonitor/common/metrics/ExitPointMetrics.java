package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.metrics;

import com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.spi.MetricProvider;

public class ExitPointMetrics
{
    private Object callsAggregator;

    private Object responseTimeAggregator;

    private Object errorsAggregator;

    public Object getCallsAggregator()
    {
        return callsAggregator;
    }

    public Object getResponseTimeAggregator()
    {
        return responseTimeAggregator;
    }

    public Object getErrorsAggregator()
    {
        return errorsAggregator;
    }

    public void flushTo(MetricProvider arg0)
    {
        // GEN-TODO
    }
}
