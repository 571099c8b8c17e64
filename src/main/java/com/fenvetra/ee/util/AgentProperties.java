package com.fenvetra.ee.util;

/**
 * The agent's settings given as system properties.
 */
public final class AgentProperties {

    private AgentProperties() {
    }

    public static String get(String key) {
        return ConfigLookup.getProperty(key);
    }
}
