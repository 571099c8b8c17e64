package com.fenvetra.ee.agent.appagent.services.bciengine;

/**
 * The base of the services' interceptors: the engine's calls reach {@link #onMethodBeginTracked} and
 * {@link #onMethodEndTracked}, with the parameters and the return value only where the interceptor asks
 * for them. onMethodEndTracked takes the state its begin returned first, the invoked object second and the
 * return value seventh, as the interceptors' bodies read them.
 */
public abstract class AbstractBciInterceptor extends MethodInterceptor
{
    public abstract Object onMethodBeginTracked(Object invokedObject, String className, String methodName, Object[] args, int ordinal);

    public abstract void onMethodEndTracked(Object state, Object invokedObject, String className, String methodName,
                                            Object[] args, Throwable t, Object returnValue, int ordinal);

    public boolean shouldPassParamsToOnMethodBegin()
    {
        return true;
    }

    public boolean shouldPassReturnValueToOnMethodEnd()
    {
        return true;
    }

    public Object onMethodBegin(Object invokedObject, String className, String methodName, Object[] params, int ordinal)
    {
        return onMethodBeginTracked(invokedObject, className, methodName, shouldPassParamsToOnMethodBegin() ? params : null, ordinal);
    }

    public void onMethodEnd(Object invokedObject, Object returnValue, String className, String methodName,
                            Object[] params, Throwable thrown, Object state, int ordinal)
    {
        onMethodEndTracked(state, invokedObject, className, methodName, params, thrown,
                           shouldPassReturnValueToOnMethodEnd() ? returnValue : null, ordinal);
    }
}
