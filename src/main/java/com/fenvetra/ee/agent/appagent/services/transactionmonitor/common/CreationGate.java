package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

/** Lets transactions be created beyond the registry's limit only while the monitor is not overloaded. */
public class CreationGate
{
    private final TransactionMonitor monitor;

    public CreationGate(TransactionMonitor monitor)
    {
        this.monitor = monitor;
    }

    public boolean isAllowed()
    {
        return !monitor.isOverloaded();
    }
}
