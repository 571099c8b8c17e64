package com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices;

public class Axis2ServiceRule implements InterceptorFactory
{
}
