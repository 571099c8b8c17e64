package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionDescriptor;

/** What a transaction's snapshot tells of it: its business transaction, its component, and the interceptor that began it. */
public class TransactionDetails
{
    private final TransactionContext2 transaction;
    private volatile AbstractTransactionInterceptor entryPoint;

    public TransactionDetails(TransactionContext2 transaction)
    {
        this.transaction = transaction;
    }

    /** The component the business transaction belongs to. */
    public TransactionDescriptor getComponent()
    {
        return transaction.getDescriptor();
    }

    public String getName()
    {
        TransactionDescriptor descriptor = transaction.getDescriptor();
        return descriptor == null ? null : descriptor.getName();
    }

    public void setEntryPoint(AbstractTransactionInterceptor entryPoint)
    {
        this.entryPoint = entryPoint;
    }
}
