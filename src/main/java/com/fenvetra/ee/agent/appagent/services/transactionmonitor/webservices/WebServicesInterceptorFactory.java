package com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices;

public class WebServicesInterceptorFactory implements InterceptorFactory
{
}
