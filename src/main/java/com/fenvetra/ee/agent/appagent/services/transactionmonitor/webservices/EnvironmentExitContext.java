package com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.MethodExecutionEnvironment;

/** The details of a service call read from the call itself: the invoked service and the method called. */
public class EnvironmentExitContext extends AbstractMessageInfo
{
    public EnvironmentExitContext(MethodExecutionEnvironment environment)
    {
        super(environment);
    }

    public String getOperationName()
    {
        return environment.getMethodName();
    }

    public String getServiceName()
    {
        Object service = environment.getInvokedObject();
        return service == null ? null : service.getClass().getName();
    }
}
