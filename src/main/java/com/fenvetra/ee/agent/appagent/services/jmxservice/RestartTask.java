package com.fenvetra.ee.agent.appagent.services.jmxservice;

import com.fenvetra.ee.util.javaspecific.TaskRunnable;

/**
 * Stops the agent once its heap was exhausted, and starts waiting for the heap to recover.
 */
class RestartTask implements TaskRunnable
{
    private final MemoryOverloadMonitor monitor;

    RestartTask(MemoryOverloadMonitor monitor)
    {
        this.monitor = monitor;
    }

    public void run()
    {
        monitor.startRecovery();
    }
}
