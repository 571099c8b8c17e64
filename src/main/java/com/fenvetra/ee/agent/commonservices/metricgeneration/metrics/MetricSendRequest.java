package com.fenvetra.ee.agent.commonservices.metricgeneration.metrics;

public class MetricSendRequest
{
}
