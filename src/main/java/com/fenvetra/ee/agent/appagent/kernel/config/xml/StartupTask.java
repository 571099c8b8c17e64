package com.fenvetra.ee.agent.appagent.kernel.config.xml;

import com.fenvetra.ee.util.javaspecific.TaskRunnable;

/**
 * Runs the configuration channel's first registration in a thread of its own.
 */
public class StartupTask implements TaskRunnable
{
    private final AgentConfiguration configuration;

    public StartupTask(AgentConfiguration configuration)
    {
        this.configuration = configuration;
    }

    public void run()
    {
        configuration.refreshConfiguration();
    }
}
