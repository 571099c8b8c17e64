package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.metrics;

public enum InfoPointPerformanceCounterType
{
    AVERAGE_CPU_USED, AVERAGE_RESPONSE_TIME, CALLS_PER_MIN, ERRORS_PER_MIN, NUMBER_OF_CALLS, NUMBER_OF_ERRORS;
}
