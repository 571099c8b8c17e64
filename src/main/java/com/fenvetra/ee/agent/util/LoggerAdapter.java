package com.fenvetra.ee.agent.util;

import com.fenvetra.ee.util.logging.AgentLogger;
import org.apache.log4j.Logger;

/** The agent's log over a log4j logger. */
public class LoggerAdapter implements AgentLogger {

    protected final Logger logger;

    public LoggerAdapter(Logger logger) {
        this.logger = logger;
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
}
