package com.fenvetra.ee.agent.appagent.kernel;

import com.fenvetra.ee.agent.appagent.kernel.spi.ConfigDataChangeListener;
import com.fenvetra.ee.rest.controller.request.RestRequest;

/**
 * Marks a component that follows changes of the agent's configuration (the config file watcher and
 * the services' configuration handlers); the config manager registers them as data change listeners,
 * and the registered channel's configuration fetch hands each its request and the controller's answer.
 */
public interface ConfigChangeListener extends ConfigDataChangeListener
{
    /** Starts following the given property source; a listener that the config manager feeds needs nothing. */
    default void start(String propertySource)
    {
    }

    /** Puts the timestamp of the configuration the listener last applied into the fetch request. */
    default void applyLastModified(RestRequest request)
    {
    }

    /** Applies the controller's answer to the configuration fetch. */
    default void applyConfiguration(RestRequest request)
    {
    }
}
