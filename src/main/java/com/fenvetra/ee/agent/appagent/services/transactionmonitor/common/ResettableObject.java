package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

/** An entry point's data that is pooled: reset before it is used again. */
public abstract class ResettableObject extends EntryPointInfo
{
    public abstract void reset();
}
