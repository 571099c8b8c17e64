package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionDescriptor;

public class TransactionListener
{
    /** Called when a business transaction was registered; listeners that care override it. */
    public void onTransactionAdded(TransactionDescriptor descriptor)
    {
    }
}
