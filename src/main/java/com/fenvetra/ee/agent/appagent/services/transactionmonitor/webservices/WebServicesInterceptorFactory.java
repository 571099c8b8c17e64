package com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices;

/** Reads a web service called through a method: the target and the operation. */
public class WebServicesInterceptorFactory implements InterceptorFactory
{
    public ServiceInfoAccessor create(Object wsSource, String endpointName, String operationName, Object[] args)
    {
        return new WebServiceMethodTargetReader(wsSource, operationName);
    }
}
