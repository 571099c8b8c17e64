package com.fenvetra.ee.agent.debug.api;

import com.fenvetra.ee.agent.appagent.kernel.spi.IAgentKernel;

/**
 * An agent debugger, loaded by class name when the agent runs in debug mode.
 */
public interface AgentDebugger
{
    void init(IAgentKernel kernel);
}
