package com.fenvetra.ee.agent.appagent.services.jmxservice;

import com.fenvetra.ee.util.javaspecific.TaskRunnable;

/**
 * Samples the heap for a {@link MemoryOverloadMonitor} while its usage is high.
 */
class SamplerTask implements TaskRunnable
{
    private final MemoryOverloadMonitor monitor;

    SamplerTask(MemoryOverloadMonitor monitor)
    {
        this.monitor = monitor;
    }

    public void run()
    {
        monitor.checkHeap();
    }
}
