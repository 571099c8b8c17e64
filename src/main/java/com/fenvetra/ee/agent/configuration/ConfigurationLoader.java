package com.fenvetra.ee.agent.configuration;

import com.fenvetra.ee.agent.resolver.ResolvedConfiguration;

/**
 * Loads the agent's controller settings and identity.
 */
public interface ConfigurationLoader
{
    ResolvedConfiguration load() throws ConfigurationException;

    /** True when the configuration comes from elsewhere and may take a while to arrive. */
    boolean isRemote();
}
