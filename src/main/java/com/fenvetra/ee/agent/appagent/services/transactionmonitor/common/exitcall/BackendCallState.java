package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.exitcall;

public class BackendCallState
{
    private boolean invokedBackend;

    private Object parent;

    private Object lastActive;

    private boolean warned;

    public boolean isInvokedBackend()
    {
        return invokedBackend;
    }

    public Object getParent()
    {
        return parent;
    }

    public Object getLastActive()
    {
        return lastActive;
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
