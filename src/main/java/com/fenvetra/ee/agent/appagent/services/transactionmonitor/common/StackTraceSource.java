package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

/**
 * Captures the current thread's stack where it is created; never thrown.
 */
public class StackTraceSource extends Throwable
{
    public StackTraceSource()
    {
        super(null, null, false, true);
    }
}
