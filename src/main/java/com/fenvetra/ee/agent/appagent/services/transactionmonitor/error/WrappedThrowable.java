package com.fenvetra.ee.agent.appagent.services.transactionmonitor.error;

public class WrappedThrowable
{
}
