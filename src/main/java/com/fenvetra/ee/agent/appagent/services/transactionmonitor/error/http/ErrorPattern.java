package com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.http;

public class ErrorPattern
{
}
