package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.metrics;

public class CounterDescriptor
{
    // generated-members
    public Object name;

    public CounterDescriptor(String arg0)
    {
        // GEN-TODO
    }
}
