package com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.servlet.config.naming;

public abstract class TransactionMonitorInterceptor
{
}
