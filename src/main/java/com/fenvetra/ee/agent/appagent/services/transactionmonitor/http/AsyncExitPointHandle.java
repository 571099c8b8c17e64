package com.fenvetra.ee.agent.appagent.services.transactionmonitor.http;

/** An asynchronous exit call a transaction waits for, known by the value it was called with. */
public class AsyncExitPointHandle
{
    private final Object callFrom;

    public AsyncExitPointHandle(Object callFrom)
    {
        this.callFrom = callFrom;
    }

    public Object getCallFrom() { return callFrom; }
}
