package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext2;

/**
 * Suspends transactions on one thread until another thread resumes them.
 */
public class SuspensionManager
{
    public void suspend(TransactionContext2 transaction)
    {
        transaction.setSuspended(true);
    }

    public void resume(TransactionContext2 transaction)
    {
        transaction.setSuspended(false);
    }
}
