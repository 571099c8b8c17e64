package com.fenvetra.ee.agent.appagent.services.jmxservice;

/**
 * Takes samples of the process's CPU time.
 */
public interface MetricSink
{
    void sample(long timeMillis, long cpuTime);
}
