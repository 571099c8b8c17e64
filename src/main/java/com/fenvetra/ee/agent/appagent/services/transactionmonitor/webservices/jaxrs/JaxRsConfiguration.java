package com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices.jaxrs;

public class JaxRsConfiguration
{
}
