package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext2;

public interface ContextStore
{
    void reset();

    TransactionContext2 get(TransactionHandle arg0);

    TransactionContext2 get(AsyncTransaction arg0);

    void remove(TransactionContext2 arg0);

    void put(AsyncTransaction arg0, TransactionContext2 arg1);

    TransactionContext2 getByCallerId(Object arg0);
}
