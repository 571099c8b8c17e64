package com.fenvetra.ee.agent.appagent.services.objectmonitor.config;

/**
 * A stored configuration: its id and type, whether it is enabled and applied, and the controller's
 * configuration object.
 */
public class ConfigurationEntry extends ConfigurationInfo {

    private final boolean enabled;
    private final boolean applied;
    private final Object configuration;

    public ConfigurationEntry(long id, boolean enabled, boolean applied, Type type, Object configuration) {
        super(id, type);
        this.enabled = enabled;
        this.applied = applied;
        this.configuration = configuration;
    }
}
