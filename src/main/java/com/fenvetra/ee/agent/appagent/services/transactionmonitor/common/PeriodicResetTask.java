package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.util.javaspecific.TaskRunnable;

/**
 * Each period, lets the stack trace logger log again after too many errors stopped it.
 */
public class PeriodicResetTask implements TaskRunnable
{
    @Override
    public void run()
    {
        StackTraceLogger.setDisabled(false);
    }
}
