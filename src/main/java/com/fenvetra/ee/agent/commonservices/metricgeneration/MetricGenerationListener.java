package com.fenvetra.ee.agent.commonservices.metricgeneration;

public interface MetricGenerationListener
{
}
