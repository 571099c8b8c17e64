package com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices;

/** The endpoint a web service call goes to: the transport URL, the service, the operation and the SOAP action. */
public interface WebServiceEndpointDefinition
{
    String getTransportUrl();

    String getServiceName();

    String getOperationName();

    String getSoapAction();
}
