package com.fenvetra.ee.agent.appagent.services.bciengine.spi;

/** A rule of a type: the interceptor that handles it. */
public class TypeRule
{
    private final Interceptor interceptor;

    public TypeRule(Interceptor interceptor)
    {
        this.interceptor = interceptor;
    }

    public Interceptor getInterceptor()
    {
        return interceptor;
    }
}
