package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.metrics;

import com.fenvetra.ee.agent.commonservices.metricgeneration.aggregation.MetricAggregator;
import com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.spi.MetricProvider;

/**
 * The response time, calls and errors aggregators of one exit point (or exit point type).
 */
public class ExitPointMetrics
{
    private final MetricAggregator responseTimeAggregator;

    private final MetricAggregator callsAggregator;

    private final MetricAggregator errorsAggregator;

    private final ExitPointMetricsSource source;

    public ExitPointMetrics(MetricAggregator responseTimeAggregator, MetricAggregator callsAggregator,
                            MetricAggregator errorsAggregator, ExitPointMetricsSource source)
    {
        this.responseTimeAggregator = responseTimeAggregator;
        this.callsAggregator = callsAggregator;
        this.errorsAggregator = errorsAggregator;
        this.source = source;
    }

    public MetricAggregator getCallsAggregator()
    {
        return callsAggregator;
    }

    public MetricAggregator getResponseTimeAggregator()
    {
        return responseTimeAggregator;
    }

    public MetricAggregator getErrorsAggregator()
    {
        return errorsAggregator;
    }

    /**
     * The aggregators are the provider's own (taken from it by metric id), so their values are
     * already in the provider; nothing is left to hand over.
     */
    public void flushTo(MetricProvider provider)
    {
    }
}
