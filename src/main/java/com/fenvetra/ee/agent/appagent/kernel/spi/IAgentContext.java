package com.fenvetra.ee.agent.appagent.kernel.spi;

/**
 * A context that agent events are sent from.
 */
public interface IAgentContext
{
}
