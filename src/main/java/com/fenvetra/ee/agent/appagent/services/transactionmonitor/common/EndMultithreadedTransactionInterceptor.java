package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.appagent.kernel.bootimpl.FastInterceptorClassRegistry;

/**
 * Ends a multithreaded transaction where its payload is taken up on another thread: the handed-on transaction continues there and ends with the method.
 */
public class EndMultithreadedTransactionInterceptor extends PojoEntryPointInterceptor
{
    @Override
    public int getInterceptorId()
    {
        return FastInterceptorClassRegistry.Id.EndMultithreadedTransactionInterceptor.ordinal();
    }

    @Override
    public String getName()
    {
        return EndMultithreadedTransactionInterceptor.class.getName();
    }
}
