package com.fenvetra.ee.agent.appagent.services.bciengine.spi;

/** The details of an instrumentation event: the class and, if any, the failure. */
public class EventDetails
{
    private final String className;
    private final Throwable failure;

    public EventDetails(String className, Throwable failure)
    {
        this.className = className;
        this.failure = failure;
    }

    public String getClassName()
    {
        return className;
    }

}
