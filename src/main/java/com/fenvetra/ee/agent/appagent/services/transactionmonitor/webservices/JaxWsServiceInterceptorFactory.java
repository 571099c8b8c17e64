package com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices;

/** Reads a JAX-WS service called: its endpoint info. */
public class JaxWsServiceInterceptorFactory implements InterceptorFactory
{
    public ServiceInfoAccessor create(Object wsSource, String endpointName, String operationName, Object[] args)
    {
        return new WebServiceEndpointInfo2(wsSource);
    }
}
