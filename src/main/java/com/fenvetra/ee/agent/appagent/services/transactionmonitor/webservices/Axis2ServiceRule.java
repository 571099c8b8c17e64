package com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices;

/** Reads an Axis2 service called: its endpoint info. */
public class Axis2ServiceRule implements InterceptorFactory
{
    public ServiceInfoAccessor create(Object wsSource, String endpointName, String operationName, Object[] args)
    {
        return new WebServiceEndpointInfo(wsSource);
    }
}
