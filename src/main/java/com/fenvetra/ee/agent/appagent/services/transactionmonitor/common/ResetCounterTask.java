package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.util.javaspecific.TaskRunnable;

class ResetCounterTask implements TaskRunnable
{
    final PeriodicCounter owner;

    ResetCounterTask(PeriodicCounter owner)
    {
        this.owner = owner;
    }


    public void run()
    {
        PeriodicCounter.getCounter(owner).set(0);
    }
}
