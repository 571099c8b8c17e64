package com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.logger;

/** Reports the exception handed to the methods the error rules name. */
public class ErrorRuleInterceptor extends ArgumentThrowableInterceptor
{
}
