package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionState;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The entry point interceptors that took part in a transaction; {@link #resolve} tells, when the transaction
 * ends, how many did (the request's timeline records it).
 */
public class TransactionInterceptors
{
    private final List<AbstractTransactionInterceptor> interceptors = new CopyOnWriteArrayList<AbstractTransactionInterceptor>();

    public void registerInterceptor(AbstractTransactionInterceptor interceptor)
    {
        if (!interceptors.contains(interceptor)) {
            interceptors.add(interceptor);
        }
    }

    public int resolve(TransactionContext2 snapshot, TransactionState request)
    {
        return interceptors.size();
    }
}
