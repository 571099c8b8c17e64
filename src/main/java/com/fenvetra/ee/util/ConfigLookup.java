package com.fenvetra.ee.util;

import java.net.InetAddress;
import java.net.UnknownHostException;

import com.fenvetra.ee.util.logging.AgentLogger;

/**
 * Reads the agent's settings from the JVM's system properties, then from the environment, and the
 * names of the local host.
 */
public final class ConfigLookup {

    private ConfigLookup() {
    }

    public static String getProperty(String key) {
        if (key == null || key.length() == 0) {
            return null;
        }
        String value = System.getProperty(key);
        return value != null ? value : System.getenv(key);
    }

    public static String getProperty(String key, String defaultValue) {
        String value = getProperty(key);
        return value != null ? value : defaultValue;
    }

    public static String get(String key) {
        return getProperty(key);
    }

    public static String find(String key) {
        return getProperty(key);
    }

    public static String lookup(String key) {
        return getProperty(key);
    }

    public static String lookup(String key, String defaultValue) {
        return getProperty(key, defaultValue);
    }

    public static String getHostName() {
        try {
            return InetAddress.getLocalHost().getHostName();
        } catch (UnknownHostException e) {
            return null;
        }
    }

    public static String getHostName(AgentLogger logger) {
        try {
            return InetAddress.getLocalHost().getHostName();
        } catch (UnknownHostException e) {
            logger.warn(String.valueOf(e));
            return null;
        }
    }

    // the host's short name: its name up to the first dot
    public static String getLocalNodeName() {
        String host = getHostName();
        if (host == null) {
            return null;
        }
        int dot = host.indexOf('.');
        return dot > 0 ? host.substring(0, dot) : host;
    }
}
