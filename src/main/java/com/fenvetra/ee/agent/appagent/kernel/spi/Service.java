package com.fenvetra.ee.agent.appagent.kernel.spi;

/**
 * A service of the services list.
 */
public interface Service extends AgentService
{
}
