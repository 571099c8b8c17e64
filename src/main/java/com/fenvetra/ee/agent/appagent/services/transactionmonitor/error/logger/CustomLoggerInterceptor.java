package com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.logger;

/** Reports the exception a custom logger method logs. */
public class CustomLoggerInterceptor extends ArgumentThrowableInterceptor
{
}
