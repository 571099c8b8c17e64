package com.fenvetra.ee.rest;

import com.fenvetra.ee.util.spi.ResponseStatus;

/** The outcome of one HTTP exchange with the controller. */
public class HttpResponseStatus implements ResponseStatus
{
    private final Integer statusCode;
    private final String status;
    private final String content;
    private final Throwable exception;

    public HttpResponseStatus(Integer statusCode, String status, String content, Throwable exception)
    {
        this.statusCode = statusCode;
        this.status = status;
        this.content = content;
        this.exception = exception;
    }

    public Integer getStatusCode()
    {
        return statusCode;
    }

    public String getStatus()
    {
        return status;
    }

    public String getContent()
    {
        return content;
    }

    public Throwable getException()
    {
        return exception;
    }

    public boolean hasError()
    {
        return exception != null || statusCode == null || statusCode >= 400;
    }

    public boolean isError()
    {
        return hasError();
    }

    public boolean isFailure()
    {
        return hasError();
    }

    public boolean isFailed()
    {
        return hasError();
    }

    public boolean isAborted()
    {
        return statusCode == null && exception == null;
    }

    public boolean isSkipped()
    {
        return false;
    }

    public boolean isRetryable()
    {
        return exception != null || (statusCode != null && statusCode >= 500);
    }

    public boolean isWarningSuppressed()
    {
        return false;
    }

    public String getMessage()
    {
        return exception != null ? exception.toString() : status;
    }

    public String getErrorMessage()
    {
        return hasError() ? getMessage() : null;
    }

    public String getDescription()
    {
        return statusCode + " " + getMessage();
    }

    public String getFailureReason()
    {
        return getErrorMessage();
    }

    @Override
    public String toString()
    {
        return getDescription();
    }
}
