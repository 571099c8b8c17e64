package com.fenvetra.ee.agent.commonservices.metricgeneration.aggregation;

/**
 * When an aggregator hands its samples to the asynchronous sink instead of recording them itself.
 */
public enum AMetricAggregator$MetricAsync
{
    never, sometimes, always
}
