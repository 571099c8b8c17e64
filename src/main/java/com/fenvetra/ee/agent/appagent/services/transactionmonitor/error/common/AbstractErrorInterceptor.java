package com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.common;

import com.fenvetra.ee.agent.appagent.services.bciengine.AbstractBciInterceptor;

/** An interceptor that reports errors when the methods it is woven into end; it does nothing on entry. */
public abstract class AbstractErrorInterceptor extends AbstractBciInterceptor
{
    public Object onMethodBeginTracked(Object invokedObject, String className, String methodName, Object[] args, int ordinal)
    {
        return null;
    }
}
