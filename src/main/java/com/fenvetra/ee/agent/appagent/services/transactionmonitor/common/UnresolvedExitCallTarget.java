package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.util.AgentConfig;

/** The component an exit call goes to when no backend of it is resolved yet. */
public class UnresolvedExitCallTarget extends NamedConfig
{
    public UnresolvedExitCallTarget(String component, AgentConfig backend)
    {
        super(backend);
        setName(component);
    }

    public boolean isActive()
    {
        return false;
    }
}
