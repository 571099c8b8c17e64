package com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices;

/** Reads a CXF service called: its data; names keep the configured number of path segments. */
public class CxfServiceRule implements InterceptorFactory
{
    private static volatile int pathSegmentCount;

    public static void setPathSegmentCount(int count)
    {
        pathSegmentCount = count;
    }

    public static int getPathSegmentCount()
    {
        return pathSegmentCount;
    }

    public ServiceInfoAccessor create(Object wsSource, String endpointName, String operationName, Object[] args)
    {
        return new WebServiceDataReader(wsSource);
    }
}
