package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.metrics;

import com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.spi.MetricProvider;

/**
 * The metrics of a business transaction that a transaction kernel records into its metric provider
 * (the agent proxy's), known by the transaction's id when it has one.
 */
public class MetricImpl extends Metric
{
    private final MetricProvider metricProvider;

    private final long id;

    public MetricImpl(MetricProvider metricProvider)
    {
        this(metricProvider, -1L);
    }

    public MetricImpl(MetricProvider metricProvider, long id)
    {
        this.metricProvider = metricProvider;
        this.id = id;
    }

}
