package com.fenvetra.ee.agent.appagent.services.jmxservice;

import java.util.Observable;
import java.util.Observer;

/**
 * Told of the agent's lifecycle changes: a change other than the monitor's own restart ends the
 * monitor's wait for the heap to recover.
 */
class LifecycleHook implements Observer
{
    private final MemoryOverloadMonitor monitor;

    LifecycleHook(MemoryOverloadMonitor monitor)
    {
        this.monitor = monitor;
    }

    public void update(Observable o, Object arg)
    {
        if (!MemoryOverloadMonitor.isRestarting(monitor))
        {
            RecoveryThread thread = MemoryOverloadMonitor.getRecoveryThread(monitor);
            if (thread != null)
            {
                thread.interrupt();
                monitor.clearRecovery(thread);
            }
        }
    }
}
