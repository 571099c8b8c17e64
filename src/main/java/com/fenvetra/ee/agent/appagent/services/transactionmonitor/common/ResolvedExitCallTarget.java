package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.util.AgentConfig;

/**
 * The backend an exit call resolves to: the target the controller resolved it to, and the backend's
 * own id where it differs.
 */
public class ResolvedExitCallTarget extends NamedConfig
{
    private final AgentConfig backend;

    public ResolvedExitCallTarget(AgentConfig target)
    {
        this(target, target);
    }

    public ResolvedExitCallTarget(AgentConfig target, AgentConfig backend)
    {
        super(target);
        this.backend = backend;
        setName(String.valueOf(target));
    }

    public AgentConfig getBackend()
    {
        return backend;
    }

    public boolean isActive()
    {
        return true;
    }
}
