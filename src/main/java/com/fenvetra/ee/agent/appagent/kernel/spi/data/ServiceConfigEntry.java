package com.fenvetra.ee.agent.appagent.kernel.spi.data;

import java.util.Set;

/**
 * A service's entry in the services list: its settings and the services it depends on (hard
 * dependencies must be started first; soft ones must be started first or be disabled).
 */
public class ServiceConfigEntry
{
    private final ConfigData config;
    private final Set<String> dependencies;
    private final Set<String> softDependencies;

    public ServiceConfigEntry(ConfigData config, Set<String> dependencies, Set<String> softDependencies)
    {
        this.config = config;
        this.dependencies = dependencies;
        this.softDependencies = softDependencies;
    }

    public ConfigData getConfig()
    {
        return config;
    }

    public ConfigData getConfigData()
    {
        return config;
    }

    public Set<String> getDependencies()
    {
        return dependencies;
    }

    public Set<String> getSoftDependencies()
    {
        return softDependencies;
    }
}
