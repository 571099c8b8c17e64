package com.fenvetra.ee.agent.appagent.services.bciengine;

import org.apache.log4j.Logger;

/** A failure of the engine to apply rules. */
public class BciException extends Exception
{
    public BciException(String message)
    {
        super(message);
    }

    public BciException(String message, Throwable cause)
    {
        super(message, cause);
    }

    /** Logs this failure with the message as a warning. */
    public void log(Logger logger, String message)
    {
        logger.warn(message, this);
    }

    public void logError(Logger logger, String message)
    {
        logger.error(message, this);
    }

    public void logFailure(Logger logger, String message)
    {
        log(logger, message);
    }

    public void logTo(Logger logger, String message)
    {
        log(logger, message);
    }

    /** Logs this failure; with no logger given, to the engine's. */
    public void report(Logger logger, String message)
    {
        log(logger != null ? logger : Logger.getLogger(BciException.class.getName()), message);
    }
}
