package com.fenvetra.ee.agent.appagent.services.objectmonitor.config;

/**
 * A configuration that the object monitor applied, known by its id and its type.
 */
public class ConfigurationInfo {

    public enum Type {
        MEMORY_STRUCTURE
    }

    private final long id;
    private final Type type;

    public ConfigurationInfo(long id, Type type) {
        this.id = id;
        this.type = type;
    }

    /**
     * @return the stored configuration of the given id, or null when none is stored
     */
    public static ConfigurationInfo forId(long id) {
        return ConfigurationStore.get(id);
    }

    public long getId() {
        return id;
    }

    public Type getType() {
        return type;
    }
}
