package com.fenvetra.ee.agent.appagent.services.transactionmonitor.eum;

import com.fenvetra.ee.agent.appagent.kernel.bootimpl.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.bciengine.AbstractBciInterceptor;

/** Injects the EUM footer when the body of a page is written out. */
public class EumBodyInterceptor extends AbstractBciInterceptor
{
    public int getInterceptorId()
    {
        return FastInterceptorClassRegistry.Id.EUMVelocityAttributeBindInterceptor.ordinal();
    }

    public String getName()
    {
        return getClass().getSimpleName();
    }

    public Object onMethodBeginTracked(Object invokedObject, String className, String methodName, Object[] args, int ordinal)
    {
        
        return null;
    }

    public void onMethodEndTracked(Object state, Object invokedObject, String className, String methodName,
                                   Object[] args, Throwable thrown, Object returnValue, int ordinal)
    {
        EumInjectHeaderBeginInterceptor.injectFooter(invokedObject);
    }
}
