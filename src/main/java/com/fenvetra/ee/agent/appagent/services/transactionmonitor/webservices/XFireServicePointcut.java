package com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices;

/** Reads an XFire service called: its names, by reflection. */
public class XFireServicePointcut implements InterceptorFactory
{
    public ServiceInfoAccessor create(Object wsSource, String endpointName, String operationName, Object[] args)
    {
        return new ReflectiveNameResolver(wsSource);
    }
}
