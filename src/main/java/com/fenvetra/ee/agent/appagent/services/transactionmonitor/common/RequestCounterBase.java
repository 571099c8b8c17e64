package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

/** Base of the request counters that a transaction kernel makes of its own kind. */
public class RequestCounterBase extends RequestCounter implements AbstractRequestCounter
{
    public RequestCounterBase(RequestCounter.Type type)
    {
        super(type);
    }
}
