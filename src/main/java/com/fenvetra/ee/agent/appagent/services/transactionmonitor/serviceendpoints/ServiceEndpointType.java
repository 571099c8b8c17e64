package com.fenvetra.ee.agent.appagent.services.transactionmonitor.serviceendpoints;

/** The kinds of entry a service endpoint is found on: the agent's entry-point types, and async continuations. */
public enum ServiceEndpointType {
    SERVLET, STRUTS_ACTION, SPRING_BEAN, EJB, POJO, JMS, WEB_SERVICE, BINARY_REMOTING, ASYNC
}
