package com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices;

import com.fenvetra.ee.agent.appagent.kernel.bootimpl.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.servlet.ServletInterceptor;

/** Starts the transaction of a web service request at the servlet method that reads it. */
public class ServletCallInterceptor extends ServletInterceptor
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
