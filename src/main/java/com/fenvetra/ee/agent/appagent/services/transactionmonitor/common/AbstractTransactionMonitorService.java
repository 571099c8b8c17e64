package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext3;

public abstract class AbstractTransactionMonitorService
{
    private boolean disabled;

    private Object matchPointConfig;

    public AbstractTransactionMonitorService(TransactionContext3 arg0)
    {
        // GEN-TODO
    }

    public boolean isDisabled()
    {
        return disabled;
    }

    public Object getMatchPointConfig()
    {
        return matchPointConfig;
    }
}
