package com.fenvetra.ee.util;

/**
 * Reads the JVM's system properties.
 */
public final class SystemPropertyUtil {

    private SystemPropertyUtil() {
    }

    public static String getProperty(String key) {
        return ConfigLookup.getProperty(key);
    }

    public static String getPropertyOrDefault(String key, String defaultValue) {
        return ConfigLookup.getProperty(key, defaultValue);
    }
}
