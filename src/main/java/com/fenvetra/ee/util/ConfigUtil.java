package com.fenvetra.ee.util;

/**
 * Typed reads of the agent's settings given as system properties.
 */
public final class ConfigUtil {

    private ConfigUtil() {
    }

    public static boolean getBooleanProperty(String key, boolean defaultValue) {
        String value = ConfigLookup.getProperty(key);
        return value == null ? defaultValue : Boolean.parseBoolean(value.trim());
    }
}
