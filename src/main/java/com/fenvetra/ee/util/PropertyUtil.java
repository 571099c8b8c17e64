package com.fenvetra.ee.util;

/**
 * Typed reads of the agent's settings given as system properties.
 */
public final class PropertyUtil {

    private PropertyUtil() {
    }

    public static int getInt(String key, int defaultValue) {
        String value = ConfigLookup.getProperty(key);
        if (value == null) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
