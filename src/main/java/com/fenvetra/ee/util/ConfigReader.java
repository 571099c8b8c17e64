package com.fenvetra.ee.util;

import java.util.Map;

import com.fenvetra.ee.util.logging.AgentLogger;

/**
 * Typed reads of a service's settings; a value that doesn't parse is logged and the default kept.
 */
public class ConfigReader {

    private final Map<String, String> values;

    public ConfigReader(Map<String, String> values) {
        this.values = values;
    }

    public String getString(String key, String defaultValue, AgentLogger logger) {
        String value = values == null ? null : values.get(key);
        return value != null ? value.trim() : defaultValue;
    }

    public int getInt(String key, int defaultValue, AgentLogger logger) {
        String value = getString(key, null, logger);
        if (value == null || value.length() == 0) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            logger.warn(key + "=" + value);
            return defaultValue;
        }
    }

    public int getIntSetting(String key, int defaultValue, AgentLogger logger) {
        return getInt(key, defaultValue, logger);
    }

    public boolean getBoolean(String key, boolean defaultValue, AgentLogger logger) {
        String value = getString(key, null, logger);
        return value == null || value.length() == 0 ? defaultValue : Boolean.parseBoolean(value);
    }
}
