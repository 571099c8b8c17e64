package com.fenvetra.ee.util;

/**
 * Thrown when a configuration can't be read, applied or written.
 */
public class ConfigException extends Exception {

    public ConfigException(String message) {
        super(message);
    }

    public ConfigException(String message, Throwable cause) {
        super(message, cause);
    }
}
