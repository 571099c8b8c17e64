package com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices;

/** Reads a WebLogic JAX-RPC service called: its address. */
public class WlsJaxRpcPointcut implements InterceptorFactory
{
    public ServiceInfoAccessor create(Object wsSource, String endpointName, String operationName, Object[] args)
    {
        return new WebServiceAddressReader(wsSource);
    }
}
