package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.kernel.bootimpl.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.servlet.ServletInterceptor;

/** Starts servlet transactions at the request-handling methods of HTTP servers that are not servlets. */
public class HttpRequest extends ServletInterceptor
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
