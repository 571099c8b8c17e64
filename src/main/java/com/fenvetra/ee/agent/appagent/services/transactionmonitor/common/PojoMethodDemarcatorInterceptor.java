package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.appagent.kernel.bootimpl.FastInterceptorClassRegistry;

/**
 * Demarcates a transaction at a POJO method named by a custom activity's configuration: the method is the transaction's entry point.
 */
public class PojoMethodDemarcatorInterceptor extends PojoEntryPointInterceptor
{
    @Override
    public int getInterceptorId()
    {
        return FastInterceptorClassRegistry.Id.PojoMethodDemarcatorInterceptor.ordinal();
    }

    @Override
    public String getName()
    {
        return PojoMethodDemarcatorInterceptor.class.getName();
    }
}
