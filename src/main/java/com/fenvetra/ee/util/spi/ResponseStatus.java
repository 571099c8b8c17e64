package com.fenvetra.ee.util.spi;

/** The outcome of a request the agent sent to the controller. */
public interface ResponseStatus {
    /** The HTTP status code, or null if no response came. */
    Integer getStatusCode();

    /** The status line or state of the exchange, for logs. */
    String getStatus();

    /** The response body. */
    String getContent();

    Throwable getException();

    boolean hasError();

    boolean isError();

    boolean isFailure();

    boolean isFailed();

    boolean isAborted();

    boolean isSkipped();

    boolean isRetryable();

    boolean isWarningSuppressed();

    String getMessage();

    String getErrorMessage();

    String getDescription();

    String getFailureReason();
}
