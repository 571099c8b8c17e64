package com.fenvetra.ee.agent.commonservices.metricgeneration.metrics;

public interface MetricsListener
{
}
