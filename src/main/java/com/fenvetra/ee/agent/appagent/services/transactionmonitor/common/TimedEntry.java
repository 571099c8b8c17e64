package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

public class TimedEntry
{
    // generated-members
    public Object timestamp;

    public boolean threadLocal;

    public Object entryPoint;
}
