package com.fenvetra.ee.agent.util;

import org.apache.log4j.Logger;

/** The agent's log over a log4j logger. */
public class LoggerWrapper extends LoggerAdapter {

    public LoggerWrapper(Logger logger) {
        super(logger);
    }
}
