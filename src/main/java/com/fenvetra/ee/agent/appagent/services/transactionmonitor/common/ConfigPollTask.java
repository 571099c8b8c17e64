package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.util.javaspecific.TaskRunnable;
import org.apache.log4j.Logger;

/** The scheduled task by which the business transaction registry polls the controller for its configuration. */
public class ConfigPollTask implements TaskRunnable
{
    private final BusinessTransactionRegistry registry;

    private final Logger logger;

    public ConfigPollTask(BusinessTransactionRegistry registry, Logger logger)
    {
        this.registry = registry;
        this.logger = logger;
    }

    public void run()
    {
        try
        {
            registry.poll();
        }
        catch (Throwable t)
        {
            logger.warn(t, t);
        }
    }
}
