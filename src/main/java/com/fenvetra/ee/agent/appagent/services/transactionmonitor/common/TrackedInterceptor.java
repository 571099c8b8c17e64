package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.appagent.kernel.bootimpl.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.pojo.PojoEntryPointBase;

/**
 * A tracked POJO transaction: begun and ended by the interceptors that delegate to it (the result cache ends it with its flags).
 */
public class TrackedInterceptor extends PojoEntryPointBase
{
    @Override
    public int getInterceptorId()
    {
        return FastInterceptorClassRegistry.Id.TrackedInterceptor.ordinal();
    }

    @Override
    public String getName()
    {
        return TrackedInterceptor.class.getName();
    }
}
