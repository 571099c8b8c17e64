package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.metrics;

public class ErrorMetricsSink
{
}
