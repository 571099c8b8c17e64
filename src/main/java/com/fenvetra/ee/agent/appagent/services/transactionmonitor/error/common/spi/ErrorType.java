package com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.common.spi;

public enum ErrorType
{
}
