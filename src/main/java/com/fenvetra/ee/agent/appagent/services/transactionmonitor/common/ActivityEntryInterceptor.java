package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.appagent.kernel.bootimpl.FastInterceptorClassRegistry;

/**
 * The consumer side of a custom activity: where the activity's payload is taken up, the transaction the producer handed on continues (as at a POJO entry point).
 */
public class ActivityEntryInterceptor extends PojoEntryPointInterceptor
{
    @Override
    public int getInterceptorId()
    {
        return FastInterceptorClassRegistry.Id.ActivityEntryInterceptor.ordinal();
    }

    @Override
    public String getName()
    {
        return ActivityEntryInterceptor.class.getName();
    }
}
