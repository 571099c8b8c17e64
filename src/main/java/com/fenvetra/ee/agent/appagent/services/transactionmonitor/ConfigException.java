package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

/** A transaction monitor's configuration could not be applied. */
public class ConfigException extends Exception {

    public ConfigException() {
    }

    public ConfigException(String message) {
        super(message);
    }

    public ConfigException(String message, Throwable cause) {
        super(message, cause);
    }
}
