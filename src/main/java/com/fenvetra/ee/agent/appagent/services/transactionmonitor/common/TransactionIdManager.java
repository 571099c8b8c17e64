package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService3;

/** The global identifier that the application (through the transaction API) gives the calling thread's transaction. */
public class TransactionIdManager
{
    public String getUniqueIdentifier()
    {
        TransactionContext2 transaction = TransactionMonitorService3.getInstance().getCurrentContext();
        return transaction == null || transaction.getUniqueId() == null ? null : String.valueOf(transaction.getUniqueId());
    }

    public boolean setUniqueIdentifier(String identifier)
    {
        TransactionContext2 transaction = TransactionMonitorService3.getInstance().getCurrentContext();
        if (transaction == null) {
            return false;
        }
        transaction.setUniqueId(identifier);
        return true;
    }
}
