package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.metrics;

/**
 * The name a performance counter is reported under.
 */
public class CounterDescriptor
{
    public final String name;

    public CounterDescriptor(String name)
    {
        this.name = name;
    }
}
