package com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices;

/** Reads a Spring WS endpoint called after its message was read: its target. */
public class SpringWsPointcut implements InterceptorFactory
{
    public ServiceInfoAccessor create(Object wsSource, String endpointName, String operationName, Object[] args)
    {
        return new WebServiceTargetReader(wsSource);
    }
}
