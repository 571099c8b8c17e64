package com.fenvetra.ee.agent.appagent.kernel;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService3;
import com.fenvetra.ee.controller.api.dto.ApplicationConfiguration;
import org.apache.log4j.Logger;

/**
 * Whether the application configuration the controller sends is applied to the agent.
 */
public class AppConfigApplier
{
    private static final AppConfigApplier instance = new AppConfigApplier();

    private volatile boolean enabled = true;

    public static AppConfigApplier getInstance()
    {
        return instance;
    }

    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }

    public boolean isEnabled()
    {
        return enabled;
    }

    /** Applies the application configuration the controller sent through the transaction kernel, when enabled. */
    public void apply(ApplicationConfiguration configuration, TransactionMonitorService3 service, Logger logger)
    {
        if (enabled)
        {
            AgentContext.getInstance().transactionKernel().applyApplicationConfiguration(configuration, service, logger);
        }
    }
}
