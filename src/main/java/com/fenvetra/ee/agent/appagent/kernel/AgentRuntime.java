package com.fenvetra.ee.agent.appagent.kernel;

import com.fenvetra.ee.agent.resolver.IdentityListener;

/**
 * The running agent's identity as the services see it.
 */
public interface AgentRuntime
{
    IdentityListener getIdentity();
}
