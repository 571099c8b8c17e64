package com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices;

/** Reads a JBoss WS service called: its endpoint and the message it got. */
public class JBossWsServiceInterceptorFactory implements InterceptorFactory
{
    public ServiceInfoAccessor create(Object wsSource, String endpointName, String operationName, Object[] args)
    {
        return new WebServiceEndpointInfo(wsSource, args != null && args.length > 0 ? args[0] : null);
    }
}
