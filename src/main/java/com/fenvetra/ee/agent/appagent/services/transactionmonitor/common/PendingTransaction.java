package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

public class PendingTransaction
{
    public Object startTime;

    public boolean restartOnExpiry;

    public Object transaction;

    public Object context;
}
