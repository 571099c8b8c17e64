package com.fenvetra.ee.agent.appagent.kernel.spi;

/**
 * Marks a component that is reconfigured when the agent's configuration is refreshed.
 */
public interface Reconfigurable
{
}
