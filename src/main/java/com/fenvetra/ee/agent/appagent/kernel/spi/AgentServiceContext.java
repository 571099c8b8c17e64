package com.fenvetra.ee.agent.appagent.kernel.spi;

/**
 * A service's context that agent events are sent from.
 */
public interface AgentServiceContext extends IAgentContext
{
}
