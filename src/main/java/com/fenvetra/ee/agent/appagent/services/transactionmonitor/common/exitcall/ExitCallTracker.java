package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.exitcall;

import com.fenvetra.ee.agent.appagent.kernel.ConfigChangeListener;

/** Follows the configuration of the exit calls; registered with the config manager by the monitor service. */
public class ExitCallTracker implements ConfigChangeListener
{
    private final ExitCallConfig config;

    public ExitCallTracker(ExitCallConfig config)
    {
        this.config = config;
    }
}
