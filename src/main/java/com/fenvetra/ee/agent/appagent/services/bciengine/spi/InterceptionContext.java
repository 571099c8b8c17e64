package com.fenvetra.ee.agent.appagent.services.bciengine.spi;

/** State that an interceptor keeps while it intercepts a call. */
public class InterceptionContext
{
    private final Interceptor interceptor;

    public InterceptionContext(Interceptor interceptor)
    {
        this.interceptor = interceptor;
    }

    public Interceptor getInterceptor()
    {
        return interceptor;
    }
}
