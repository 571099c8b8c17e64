package com.fenvetra.ee.agent.commonservices.metricgeneration;

public enum MetricGenerationEvents
{
    REFRESH;
}
