package com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.logger;

/** Reports the exception (with its chain of causes) handed to an error-handling method. */
public class CauseChainInterceptor extends ArgumentThrowableInterceptor
{
}
