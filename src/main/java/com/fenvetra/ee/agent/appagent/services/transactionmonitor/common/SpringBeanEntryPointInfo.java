package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

public class SpringBeanEntryPointInfo
{
    // generated-members
    private Object invocation;

    public Object getInvocation()
    {
        return invocation;
    }
}
