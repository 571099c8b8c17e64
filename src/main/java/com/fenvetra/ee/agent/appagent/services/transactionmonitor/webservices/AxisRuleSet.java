package com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices;

/** Reads an Axis service called: the service object itself, by reflection. */
public class AxisRuleSet implements InterceptorFactory
{
    public ServiceInfoAccessor create(Object wsSource, String endpointName, String operationName, Object[] args)
    {
        return new ReflectiveServiceAccessor(wsSource);
    }
}
