package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

public class EntryPointContext extends MethodInvocationContext
{
}
