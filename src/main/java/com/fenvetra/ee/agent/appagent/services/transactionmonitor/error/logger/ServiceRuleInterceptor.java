package com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.logger;

/** Reports the exception handed to the error methods of a service. */
public class ServiceRuleInterceptor extends ArgumentThrowableInterceptor
{
}
