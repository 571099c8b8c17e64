package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

/** An entry point a transaction delegate keeps, with the time it was entered so that it can expire. */
public class TimedEntry
{
    public final TransactionDelegate owner;

    public final long timestamp;

    public final boolean threadLocal;

    public final boolean asyncContextEntry;

    public final String entryPoint;

    public TimedEntry(TransactionDelegate owner, String entryPoint, boolean threadLocal, boolean asyncContextEntry, long timestamp)
    {
        this.owner = owner;
        this.entryPoint = entryPoint;
        this.threadLocal = threadLocal;
        this.asyncContextEntry = asyncContextEntry;
        this.timestamp = timestamp;
    }
}
