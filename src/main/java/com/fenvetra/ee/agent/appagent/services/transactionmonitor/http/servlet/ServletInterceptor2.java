package com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.servlet;

import com.fenvetra.ee.agent.appagent.kernel.bootimpl.FastInterceptorClassRegistry;

/** Starts servlet transactions at the service methods of servlets. */
public class ServletInterceptor2 extends ServletInterceptor
{
    public int getInterceptorId()
    {
        return FastInterceptorClassRegistry.Id.ServletInterceptor.ordinal();
    }

    public String getName()
    {
        return getClass().getSimpleName();
    }
}
