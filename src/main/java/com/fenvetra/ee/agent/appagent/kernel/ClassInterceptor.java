package com.fenvetra.ee.agent.appagent.kernel;

import com.fenvetra.ee.agent.appagent.kernel.bootimpl.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.AFastMethodInterceptor;

/**
 * The kernel's interceptor of the class that {@link InterceptorRegistrar} instruments: it marks the
 * class's methods as woven and keeps no state of its own.
 */
public class ClassInterceptor extends AFastMethodInterceptor
{
    public int getInterceptorId()
    {
        return FastInterceptorClassRegistry.Id.ClassInterceptor.ordinal();
    }

    public String getName()
    {
        return ClassInterceptor.class.getName();
    }

    public Object onMethodBegin(Object invokedObject, String className, String methodName, Object[] params, int ordinal)
    {
        return null;
    }

    public void onMethodEnd(Object invokedObject, Object returnValue, String className, String methodName,
                            Object[] params, Throwable thrown, Object state, int ordinal)
    {
    }

    public boolean shouldCallOnMethodEnd()
    {
        return false;
    }
}
