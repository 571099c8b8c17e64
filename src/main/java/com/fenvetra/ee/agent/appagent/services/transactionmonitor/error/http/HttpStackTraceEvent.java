package com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.http;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.common.ThrowableErrorEvent;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.common.spi.ErrorType;

/** The stack trace that goes with an HTTP error. */
public class HttpStackTraceEvent extends ThrowableErrorEvent
{
    public HttpStackTraceEvent(String name, String stackTrace)
    {
        super(ErrorType.STACK_TRACE, name, stackTrace, stackTrace);
    }
}
