package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.appagent.kernel.AgentContext;

/**
 * Whether the agent's work is enabled, for interceptors to check before they track anything.
 */
public final class AgentEnabledCheck
{
    private AgentEnabledCheck()
    {
    }

    public static boolean isEnabled()
    {
        return AgentContext.getInstance().isEnabled();
    }
}
