package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.metrics;

/**
 * Names the exit point metrics after their counter type.
 */
final class ExitPointNames
{
    private ExitPointNames()
    {
    }

    /** The counter's metric name: its type's words, lower case ("calls per min"). */
    static String counterName(BTPerformanceCounterType counterType)
    {
        return counterType.name().toLowerCase().replace('_', ' ');
    }

    /** The counter's name as the last segment of a metric path. */
    static String suffixFor(BTPerformanceCounterType counterType)
    {
        return "|" + counterName(counterType);
    }
}
