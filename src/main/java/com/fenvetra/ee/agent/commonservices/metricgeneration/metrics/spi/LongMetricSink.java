package com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.spi;

public class LongMetricSink
{
    // generated-members
    public void report(int arg0)
    {
        // GEN-TODO
    }

    public void report(long arg0)
    {
        // GEN-TODO
    }
}
