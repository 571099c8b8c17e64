package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.appagent.kernel.bootimpl.FastInterceptorClassRegistry;

/**
 * Starts a multithreaded transaction: the current transaction is handed on, with the payload, to the threads that take it up.
 */
public class StartMultithreadedTransactionInterceptor extends ActivityProducerCorrelationInterceptor
{
    @Override
    public int getInterceptorId()
    {
        return FastInterceptorClassRegistry.Id.StartMultithreadedTransactionInterceptor.ordinal();
    }

    @Override
    public String getName()
    {
        return StartMultithreadedTransactionInterceptor.class.getName();
    }
}
