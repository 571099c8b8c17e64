package com.fenvetra.ee.util;

import java.util.logging.Level;
import java.util.logging.Logger;

import com.fenvetra.ee.util.logging.AgentLogger;

/**
 * The agent's log over a java.util.logging logger.
 */
public class JdkLoggerAdapter implements AgentLogger {

    private final Logger logger;

    public JdkLoggerAdapter(Logger logger) {
        this.logger = logger;
    }

    public boolean isDebugEnabled() {
        return logger.isLoggable(Level.FINE);
    }

    public boolean isTraceEnabled() {
        return logger.isLoggable(Level.FINEST);
    }

    public void trace(String message) {
        logger.finest(message);
    }

    public void debug(String message) {
        logger.fine(message);
    }

    public void info(String message) {
        logger.info(message);
    }

    public void warn(String message) {
        logger.warning(message);
    }

    public void error(String message, Throwable error) {
        logger.log(Level.SEVERE, message, error);
    }
}
