package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

/**
 * Base of the transaction APIs: they do nothing while the agent's work is disabled.
 */
public abstract class BaseTransactionMonitor
{
    protected boolean isDisabled()
    {
        return !AgentEnabledCheck.isEnabled();
    }
}
