package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.appagent.kernel.bootimpl.FastInterceptorClassRegistry;

/**
 * The producer side of a custom activity: the activity's payload leaves the transaction as an exit call, and the transaction is handed on with it.
 */
public class ActivityExitInterceptor extends ActivityProducerCorrelationInterceptor
{
    @Override
    public int getInterceptorId()
    {
        return FastInterceptorClassRegistry.Id.ActivityExitInterceptor.ordinal();
    }

    @Override
    public String getName()
    {
        return ActivityExitInterceptor.class.getName();
    }
}
