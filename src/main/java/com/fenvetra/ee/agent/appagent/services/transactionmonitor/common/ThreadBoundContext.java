package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext2;

/** A transaction context bound to the thread it was made on. */
public abstract class ThreadBoundContext extends TransactionContext2
{
    private final Thread thread;

    public ThreadBoundContext(Thread thread)
    {
        this.thread = thread;
    }

    @Override
    public Thread getThread()
    {
        return thread;
    }
}
