package com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.spi;

public enum MetricAggregatorType
{
    ADVANCED_AVERAGE, AVERAGE, OBSERVATION, OBSERVATION_FOREVERINCREASING, SUM;
}
