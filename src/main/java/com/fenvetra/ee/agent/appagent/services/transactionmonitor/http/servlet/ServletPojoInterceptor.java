package com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.servlet;

import com.fenvetra.ee.agent.appagent.kernel.bootimpl.FastInterceptorClassRegistry;

/** Starts servlet transactions at servlet-like classes matched as POJOs. */
public class ServletPojoInterceptor extends ServletInterceptor
{
    public int getInterceptorId()
    {
        return FastInterceptorClassRegistry.Id.LocalPOJOEntryPointInterceptor.ordinal();
    }

    public String getName()
    {
        return getClass().getSimpleName();
    }
}
