package com.fenvetra.ee.agent.appagent.services.transactionmonitor.eum;

public abstract class SplitValue<T>
{
}
