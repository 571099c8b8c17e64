package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService3;

/** Lets go of transaction contexts that are done: the monitor forgets them and the thread holds none. */
public class ContextCleaner
{
    /** Drops the thread's transaction contexts, as when the monitor is turned off. */
    public static void clean()
    {
        TransactionMonitorService3.getContext().clearThreadContext();
    }

    /** Forgets a context its caller has finished with. */
    public void release(TransactionContext2 context)
    {
        context.setCompleted(true);
        TransactionMonitorService3.getContext().unregister(context);
    }
}
