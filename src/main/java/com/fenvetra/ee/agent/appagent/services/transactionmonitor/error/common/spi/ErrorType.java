package com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.common.spi;

/** The kinds of error events. */
public enum ErrorType
{
    THROWABLE,
    STACK_TRACE,
    HTTP_ERROR,
    AGENT_INTERNAL_ERROR
}
