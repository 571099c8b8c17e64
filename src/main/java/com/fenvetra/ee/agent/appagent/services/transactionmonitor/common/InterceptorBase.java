package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.MethodExecutionEnvironment;
import com.fenvetra.ee.agent.appagent.kernel.bootimpl.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.AFastMethodInterceptor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext2;

/**
 * The engine's interceptor seen two ways: subclasses handle the call's environment on entry and exit
 * ({@link #onMethodEnter}, {@link #onMethodExit}), or just the intercepted object and its arguments
 * ({@link #onMethodBegin(Object, Object[])}).
 */
public abstract class InterceptorBase extends AFastMethodInterceptor
{
    /** The transaction current on the thread when the intercepted call began. */
    protected TransactionContext2 currentTransactionContext;

    /** The id the interceptor's class has in the boot registry, or -1 when it has none. */
    public int getInterceptorId()
    {
        for (FastInterceptorClassRegistry.Id id : FastInterceptorClassRegistry.Id.values())
        {
            if (id.name().equals(getClass().getSimpleName()))
            {
                return id.ordinal();
            }
        }
        return -1;
    }

    public boolean shouldPassParamsToOnMethodBegin()
    {
        return false;
    }

    public Object onMethodBegin(Object invokedObject, Object[] params)
    {
        return null;
    }

    public void onMethodEnter(MethodExecutionEnvironment env)
    {
    }

    public void onMethodExit(MethodExecutionEnvironment env)
    {
    }

    public Object onMethodBegin(Object invokedObject, String className, String methodName, Object[] params, int ordinal)
    {
        MethodExecutionEnvironment env = new MethodExecutionEnvironment(invokedObject, className, methodName, params);
        onMethodEnter(env);
        Object state = onMethodBegin(invokedObject, params);
        return state != null ? state : env;
    }

    public void onMethodEnd(Object invokedObject, Object returnValue, String className, String methodName,
                            Object[] params, Throwable thrown, Object state, int ordinal)
    {
        MethodExecutionEnvironment env = state instanceof MethodExecutionEnvironment
                ? (MethodExecutionEnvironment) state
                : new MethodExecutionEnvironment(invokedObject, className, methodName, params);
        env.setReturnValue(returnValue);
        env.setThrownException(thrown);
        onMethodExit(env);
    }
}
