package com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.common;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.ErrorInfo;

/** Makes the error info of an exception an exit call threw. */
public class ErrorInfoFactory
{
    private ErrorInfoFactory()
    {
    }

    public static ErrorInfo create(Throwable thrown, Object errorContext)
    {
        return ErrorClassifier.classify(thrown, errorContext);
    }
}
