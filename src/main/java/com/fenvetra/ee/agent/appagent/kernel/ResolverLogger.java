package com.fenvetra.ee.agent.appagent.kernel;

import org.apache.log4j.Logger;

/**
 * The log of the identity resolution; a null logger means the resolver's own.
 */
public class ResolverLogger
{
    private final Logger logger;

    public ResolverLogger(Logger logger)
    {
        this.logger = logger != null ? logger : Logger.getLogger(ResolverLogger.class);
    }

    public void info(String message)
    {
        logger.info(message);
    }

    public void error(String message)
    {
        logger.error(message);
    }
}
