package com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.http;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.common.ThrowableErrorEvent;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.common.spi.ErrorType;

/** The error of an HTTP request: an error code, or a URI that is an error. */
public class HttpErrorEvent extends ThrowableErrorEvent
{
    public HttpErrorEvent(String name, String detail)
    {
        super(ErrorType.HTTP_ERROR, name, detail, detail);
    }
}
