package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext;
import com.fenvetra.ee.util.spi.AgentTimeUnit;
import com.fenvetra.ee.util.spi.TaskScheduler;

public class EventRecorder
{
    /** Purges the request if it has not finished once the event's duration has passed. */
    public void record(final RequestContextImpl arg0, TransactionContext arg1, long arg2)
    {
        TaskScheduler scheduler = RequestContextImpl.getScheduler();
        if (scheduler == null) {
            return;
        }
        scheduler.schedule(new Runnable() {
            public void run() {
                if (!arg0.isFinished()) {
                    arg0.purge(CurrentRequestContext.PurgeReason.invalidAffinity);
                }
            }
        }, arg2, AgentTimeUnit.MILLISECONDS);
    }
}
