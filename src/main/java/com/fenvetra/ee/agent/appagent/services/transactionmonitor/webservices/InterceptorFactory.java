package com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices;

/** Makes the accessor of the service a web service entry point was called for. */
public interface InterceptorFactory
{
    ServiceInfoAccessor create(Object wsSource, String endpointName, String operationName, Object[] args);
}
