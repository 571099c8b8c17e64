package com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.logger;

/** Reports the exception handed to a method matched as an error-handling method, secondary match. */
public class MethodExitInterceptor extends ArgumentThrowableInterceptor
{
}
