package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

public abstract class AbstractTransactionMonitorService
{
    // generated-members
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
