package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

public class SpringBeanEntryPointInfo
{
    private Object invocation;

    public Object getInvocation()
    {
        return invocation;
    }
}
