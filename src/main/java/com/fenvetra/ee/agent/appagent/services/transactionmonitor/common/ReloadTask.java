package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.util.javaspecific.TaskRunnable;

/**
 * Reloads the custom exit point configurations of a config loader on the scheduler.
 */
public class ReloadTask implements TaskRunnable
{
    private final ConfigLoader loader;

    public ReloadTask(ConfigLoader loader)
    {
        this.loader = loader;
    }

    public void run()
    {
        loader.forceReload();
    }
}
