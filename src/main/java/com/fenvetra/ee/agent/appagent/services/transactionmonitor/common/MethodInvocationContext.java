package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.MethodExecutionEnvironment;

/**
 * The method invocation a transaction starts from: the invoked object, class, method and
 * arguments. Reused: reset() clears it.
 */
public class MethodInvocationContext extends PerMethodEntryData
{
    protected MethodExecutionEnvironment classReference;

    public MethodExecutionEnvironment getExecutionEnvironment()
    {
        return classReference;
    }

    public MethodExecutionEnvironment getEnvironment()
    {
        return classReference;
    }

    public EntryPointInfo createTransactionContext(Object arg0, String arg1, String arg2, Object[] arg3)
    {
        return initialize(arg0, arg1, arg2, arg3);
    }

    /** Takes the invocation: the invoked object, its class name, the method and its arguments. */
    public MethodInvocationContext initialize(Object invokedObject, String className, String methodName, Object[] args)
    {
        classReference = new MethodExecutionEnvironment(invokedObject, className, methodName, args);
        return this;
    }

    public MethodExecutionEnvironment getMethodExecutionEnvironment()
    {
        return classReference;
    }

    public MethodExecutionEnvironment getInvocation()
    {
        return classReference;
    }

    public MethodExecutionEnvironment getMethodInvocation()
    {
        return classReference;
    }

    @Override
    public void reset()
    {
        classReference = null;
    }
}
