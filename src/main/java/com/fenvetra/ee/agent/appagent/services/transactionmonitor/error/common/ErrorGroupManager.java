package com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.common;

public class ErrorGroupManager
{
}
