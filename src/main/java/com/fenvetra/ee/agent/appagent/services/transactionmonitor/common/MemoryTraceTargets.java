package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

public class MemoryTraceTargets
{
    private Object operationStatuses;

    public void enable()
    {
        // GEN-TODO
    }

    public void disable()
    {
        // GEN-TODO
    }

    public void flush()
    {
        // GEN-TODO
    }

    public void reset()
    {
        // GEN-TODO
    }

    public void refresh()
    {
        // GEN-TODO
    }

    public void trace(long arg0)
    {
        // GEN-TODO
    }

    public Object getOperationStatuses()
    {
        return operationStatuses;
    }
}
