package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.MethodExecutionEnvironment;

public class MethodInvocationContext
{
    private MethodExecutionEnvironment executionEnvironment;

    private Object environment;

    private MethodExecutionEnvironment methodExecutionEnvironment;

    private String invocation;

    private Object[] methodInvocation;

    public MethodExecutionEnvironment getExecutionEnvironment()
    {
        return executionEnvironment;
    }

    public Object getEnvironment()
    {
        return environment;
    }

    public TransactionContext createTransactionContext(Object arg0, String arg1, String arg2, Object[] arg3)
    {
        return null; // GEN-TODO
    }

    public MethodExecutionEnvironment getMethodExecutionEnvironment()
    {
        return methodExecutionEnvironment;
    }

    public String getInvocation()
    {
        return invocation;
    }

    public Object[] getMethodInvocation()
    {
        return methodInvocation;
    }
}
