package com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.servlet;

import com.fenvetra.ee.agent.appagent.kernel.bootimpl.FastInterceptorClassRegistry;

/** Starts servlet transactions at the methods the servlet naming rules take (the servlet entry point). */
public class ServletNamingInterceptor extends ServletInterceptor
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
