package com.fenvetra.ee.util.logging;

import com.fenvetra.ee.agent.util.LoggerAdapter;
import org.apache.log4j.Logger;

/** An agent log written through the log4j logger of the given name. */
public class NamedLogger extends LoggerAdapter {

    public NamedLogger(String name) {
        super(Logger.getLogger(name));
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
