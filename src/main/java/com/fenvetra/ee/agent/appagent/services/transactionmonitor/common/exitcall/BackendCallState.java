package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.exitcall;

import com.fenvetra.ee.agent.util.AgentConfig;

/** The state of calls to a backend that resolves to another one (its parent): when it was last called. */
public class BackendCallState
{
    private final boolean invokedBackend;
    private final AgentConfig parent;
    private volatile long lastActive;
    private boolean warned;

    public BackendCallState(AgentConfig parent, boolean invokedBackend)
    {
        this.parent = parent;
        this.invokedBackend = invokedBackend;
    }

    public boolean isInvokedBackend()
    {
        return invokedBackend;
    }

    public AgentConfig getParent()
    {
        return parent;
    }

    public long getLastActive()
    {
        return lastActive;
    }

    public void setLastActive(long lastActive)
    {
        this.lastActive = lastActive;
    }

    public boolean isWarned()
    {
        return warned;
    }

    public void setWarned(boolean arg0)
    {
        this.warned = arg0;
    }
}
