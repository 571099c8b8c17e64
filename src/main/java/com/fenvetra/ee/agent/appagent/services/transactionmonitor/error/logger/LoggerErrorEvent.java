package com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.logger;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.ErrorInfo;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.common.ThrowableErrorEvent;

/** An error a logger reported: it describes the exceptions logged with it and keeps its stack trace event. */
public interface LoggerErrorEvent extends ErrorInfo
{
    String describe(Throwable t);

    String getTypeName(Throwable t);

    long getErrorId();

    void setErrorId(long errorId);

    ThrowableErrorEvent getThrowableEvent();

    void setErrorEvent(ThrowableErrorEvent event);
}
