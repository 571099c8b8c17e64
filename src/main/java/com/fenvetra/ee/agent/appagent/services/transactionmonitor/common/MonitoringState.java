package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService6;

public class MonitoringState
{
    // generated-members
    private boolean disabled;

    public void addObserver(TransactionMonitorService6 arg0)
    {
        // GEN-TODO
    }

    public boolean isDisabled()
    {
        return disabled;
    }
}
