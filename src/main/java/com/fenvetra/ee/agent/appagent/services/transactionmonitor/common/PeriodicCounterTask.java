package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.util.javaspecific.TaskRunnable;

/**
 * Resets a request counter's state each period, so that its limits count afresh.
 */
public class PeriodicCounterTask implements TaskRunnable
{
    private final RequestCounter counter;

    public PeriodicCounterTask(RequestCounter counter)
    {
        this.counter = counter;
    }

    @Override
    public void run()
    {
        counter.resetState();
    }
}
