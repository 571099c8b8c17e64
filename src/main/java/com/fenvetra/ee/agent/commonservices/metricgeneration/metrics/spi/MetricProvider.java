package com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.spi;

public class MetricProvider
{
}
