package com.fenvetra.ee.agent.appagent.services.jmxservice;

/**
 * The CPU sampler of runtimes whose CPU time can't be used: it drops the samples.
 */
class DisabledCpuSampler implements MetricSink
{
    public void sample(long timeMillis, long cpuTime)
    {
    }
}
