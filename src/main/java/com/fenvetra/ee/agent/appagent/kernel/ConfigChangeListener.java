package com.fenvetra.ee.agent.appagent.kernel;

import com.fenvetra.ee.agent.appagent.kernel.spi.ConfigDataChangeListener;

/**
 * Marks a component that follows changes of the agent's configuration (the config file watcher and
 * the services' configuration handlers); the config manager registers them as data change listeners.
 */
public interface ConfigChangeListener extends ConfigDataChangeListener
{
    /** Starts following the given property source; a listener that the config manager feeds needs nothing. */
    default void start(String propertySource)
    {
    }
}
