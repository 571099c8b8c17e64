package com.fenvetra.ee.agent.appagent.kernel;

import com.fenvetra.ee.agent.appagent.kernel.spi.IConfigManager;

/**
 * Where a component of a service registers to follow the changes of the agent's configuration: it
 * is registered with the config manager under its class name.
 */
public class ConfigChangeRegistry
{
    private final IConfigManager configManager;

    public ConfigChangeRegistry(IConfigManager configManager)
    {
        this.configManager = configManager;
    }

    public void addListener(ConfigChangeListener listener)
    {
        configManager.registerConfigDataChangeListener(listener.getClass().getName(), listener);
    }
}
