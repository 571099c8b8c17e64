package com.fenvetra.ee.agent.appagent.services.jmxservice;

import java.lang.management.MemoryUsage;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.BaseMethodInterceptorDelegatorBoot;
import com.fenvetra.ee.agent.appagent.kernel.spi.AgentLifecycleListener;
import com.fenvetra.ee.agent.appagent.kernel.spi.SpiComponent;

/**
 * Waits, after the agent was stopped for an exhausted heap, until the heap's usage is below the
 * monitor's alert ratio again (the stopped lifecycle stays as it is), then enables the agent again.
 */
class RecoveryThread extends Thread
{
    private static final long CHECK_INTERVAL_MILLIS = 10000L;

    private final MemoryOverloadMonitor monitor;

    private final SpiComponent memorySource;

    RecoveryThread(MemoryOverloadMonitor monitor, AgentLifecycleListener lifecycle, SpiComponent memorySource)
    {
        this.monitor = monitor;
        this.memorySource = memorySource;
        setDaemon(true);
        setName(getClass().getSimpleName());
    }

    public void run()
    {
        try
        {
            while (MemoryOverloadMonitor.getRecoveryThread(monitor) == this)
            {
                Thread.sleep(CHECK_INTERVAL_MILLIS);
                MemoryUsage heap = memorySource.getHeapUsage();
                if (heap != null && heap.getUsed() < (long) (heap.getMax() * monitor.getAlertHeapRatio()))
                {
                    MemoryOverloadMonitor.setRestarting(monitor, false);
                    BaseMethodInterceptorDelegatorBoot.setAgentDisabled(false);
                    break;
                }
            }
        }
        catch (InterruptedException e)
        {
            // the wait ended
        }
        finally
        {
            monitor.clearRecovery(this);
        }
    }
}
