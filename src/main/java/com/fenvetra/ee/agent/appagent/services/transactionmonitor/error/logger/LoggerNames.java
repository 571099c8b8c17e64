package com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.logger;

import com.fenvetra.ee.agent.util.reflect.ReflectionUtil;

/** Reads the name of a logger object by reflection. */
public class LoggerNames
{
    private LoggerNames()
    {
    }

    /** The logger's name (its getName()), or its class name when it has none. */
    public static String getLoggerName(Object logger)
    {
        if (logger == null)
        {
            return null;
        }
        try
        {
            Object name = ReflectionUtil.invokeNoArgMethod(logger, "getName");
            if (name != null)
            {
                return name.toString();
            }
        }
        catch (RuntimeException e)
        {
            // not a named logger
        }
        return logger.getClass().getName();
    }

    /** The name of a Logback logger. */
    public static String logbackLoggerName(Object logger)
    {
        return getLoggerName(logger);
    }

    /** The name of a Commons Logging logger. */
    public static String commonsLoggerName(Object logger)
    {
        return getLoggerName(logger);
    }
}
