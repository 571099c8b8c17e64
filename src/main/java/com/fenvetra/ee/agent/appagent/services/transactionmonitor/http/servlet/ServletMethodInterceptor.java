package com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.servlet;

import com.fenvetra.ee.agent.appagent.kernel.bootimpl.FastInterceptorClassRegistry;

/** Starts servlet transactions at the servlet methods the servlet entry rules take. */
public class ServletMethodInterceptor extends ServletInterceptor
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
