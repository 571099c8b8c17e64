package com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.logger;

/** Reports the exception handed to a method matched as an error-handling method, on its entry. */
public class MethodEntryInterceptor extends ArgumentThrowableInterceptor
{
}
