package com.fenvetra.ee.agent.util;

import org.apache.log4j.Logger;

/** The agent's log over a log4j logger, writing info and warnings at debug level only. */
public class DebugLoggerAdapter extends LoggerAdapter {

    public DebugLoggerAdapter(Logger logger) {
        super(logger);
    }

    public void info(String message) {
        logger.debug(message);
    }

    public void warn(String message) {
        logger.debug(message);
    }
}
