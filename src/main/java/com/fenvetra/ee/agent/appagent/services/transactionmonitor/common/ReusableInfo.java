package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

/** Call information bound to one intercepted call, reset before it serves the next. */
public abstract class ReusableInfo extends BoundInfo
{
    public abstract void reset();
}
