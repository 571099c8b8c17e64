package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

public class TimedEntry
{
    public Object timestamp;

    public boolean threadLocal;

    public Object entryPoint;
}
