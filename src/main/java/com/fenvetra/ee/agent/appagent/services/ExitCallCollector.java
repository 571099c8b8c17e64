package com.fenvetra.ee.agent.appagent.services;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExitCallContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionContext;

/**
 * The runtime context of the current thread's transaction, which also collects the exit calls
 * it makes once they complete.
 */
public interface ExitCallCollector extends TransactionContext
{
    ExitCallCollector getExitCallCollector();

    boolean isEnabled();

    void collect(ExitCallContext exitCallContext);
}
