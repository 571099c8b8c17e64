package com.fenvetra.ee.agent.appagent.services.bciengine.spi;

/**
 * An interceptor that woven code calls at the start and the end of the methods it is woven into.
 * Its id indexes the boot-side registry of bound instances (FastInterceptorClassRegistryBoot).
 */
public abstract class AFastMethodInterceptor implements Interceptor
{
    public abstract int getInterceptorId();

    public abstract String getName();

    public String getDescription()
    {
        return getName();
    }

    /** Called on entry; what it returns is handed back to {@link #onMethodEnd}. */
    public abstract Object onMethodBegin(Object invokedObject, String className, String methodName, Object[] params, int ordinal);

    /** Called on exit, normal or by an exception (then thrown is that exception). */
    public abstract void onMethodEnd(Object invokedObject, Object returnValue, String className, String methodName,
                                     Object[] params, Throwable thrown, Object state, int ordinal);

    public boolean shouldCallOnMethodEnd()
    {
        return true;
    }

    /** The order among interceptors of one method: lower first on entry. */
    public int getPriority()
    {
        return 0;
    }

    /** The class that woven code reaches this interceptor through. */
    public Class getDelegator()
    {
        return getClass();
    }
}
