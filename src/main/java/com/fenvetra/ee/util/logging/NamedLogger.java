package com.fenvetra.ee.util.logging;

import org.apache.log4j.Logger;

/** An agent log written through the log4j logger of the given name. */
public class NamedLogger implements AgentLogger {
    private final Logger logger;

    public NamedLogger(String name) {
        this.logger = Logger.getLogger(name);
    }

    public boolean isDebugEnabled() {
        return logger.isDebugEnabled();
    }

    public boolean isTraceEnabled() {
        return logger.isTraceEnabled();
    }

    public void trace(String message) {
        logger.trace(message);
    }

    public void debug(String message) {
        logger.debug(message);
    }

    public void info(String message) {
        logger.info(message);
    }

    public void warn(String message) {
        logger.warn(message);
    }

    public void error(String message, Throwable error) {
        logger.error(message, error);
    }

    public void error(String message) {
        logger.error(message);
    }

    public void warn(String message, Throwable error) {
        logger.warn(message, error);
    }

    public void info(String message, Throwable error) {
        logger.info(message, error);
    }

    public void debug(String message, Throwable error) {
        logger.debug(message, error);
    }
}
