package com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices;

/** Reads a Spring WS endpoint called: its target. */
public class SpringWsInterceptorFactory implements InterceptorFactory
{
    public ServiceInfoAccessor create(Object wsSource, String endpointName, String operationName, Object[] args)
    {
        return new WebServiceTargetReader(wsSource);
    }
}
