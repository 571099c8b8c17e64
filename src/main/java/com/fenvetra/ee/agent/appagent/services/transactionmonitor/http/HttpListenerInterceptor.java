package com.fenvetra.ee.agent.appagent.services.transactionmonitor.http;

import com.fenvetra.ee.agent.appagent.kernel.bootimpl.FastInterceptorClassRegistry;

/** Reports an HTTP exit call at the listener methods of an asynchronous client. */
public class HttpListenerInterceptor extends AbstractHttpInterceptor
{
    public int getInterceptorId()
    {
        return FastInterceptorClassRegistry.Id.HTTPClientGetInterceptor.ordinal();
    }

    public String getName()
    {
        return getClass().getSimpleName();
    }

    protected HttpExitCallInfo createExitCallInfo(Object target, String className, String methodSignature, Object[] args)
    {
        return findCallInfo(target, args);
    }
}
