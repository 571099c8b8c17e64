package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext2;

public interface ContextStore
{
    // generated-members
    void reset();

    String get(TransactionHandle arg0);

    String get(AsyncTransaction arg0);
}
