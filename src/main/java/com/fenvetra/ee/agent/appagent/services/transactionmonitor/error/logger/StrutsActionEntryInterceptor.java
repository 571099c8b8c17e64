package com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.logger;

public class StrutsActionEntryInterceptor
{
}
