package com.fenvetra.ee.agent.appagent.kernel.spi;

/**
 * Marks an object that the config channel notifies of changed config data.
 */
public interface ConfigDataChangeListener
{
}
