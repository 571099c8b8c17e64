package com.fenvetra.ee.agent.appagent.services.jmxservice;

import com.fenvetra.ee.util.javaspecific.TaskRunnable;

/**
 * Takes a {@link GcMonitor}'s periodic sample.
 */
class SamplingTask implements TaskRunnable
{
    private final GcMonitor monitor;

    SamplingTask(GcMonitor monitor)
    {
        this.monitor = monitor;
    }

    public void run()
    {
        monitor.sample();
    }
}
