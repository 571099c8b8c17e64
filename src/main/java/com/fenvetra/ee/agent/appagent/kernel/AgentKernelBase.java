package com.fenvetra.ee.agent.appagent.kernel;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext2;
import com.fenvetra.ee.agent.util.InstrumentationEngine;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.BusinessTransactionType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionEntryPointType;

/**
 * Base of the transaction kernels: the kind of business transactions a kernel makes, its entry
 * point type, its bytecode engine and the thread a transaction runs on.
 */
public abstract class AgentKernelBase
{
    protected AgentKernelBase()
    {
        AgentContext.getInstance().setTransactionKernel(this);
    }

    public abstract InstrumentationEngine createBciEngine(String installInstance, String installPath);

    public abstract BusinessTransactionType getBusinessTransactionType();

    public abstract TransactionEntryPointType getEntryPointType();

    public abstract Thread getAgentThread(TransactionContext2 ctx);

    public abstract String getKernelName();
}
