package com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.logger;

/** An exception a PHP agent reported: its class, message, stack trace and severity. */
public class PhpErrorRecord
{
    private final String className;
    private final String message;
    private final String stackTrace;
    private final int severity;

    public PhpErrorRecord(String className, String message, String stackTrace, int severity)
    {
        this.className = className;
        this.message = message;
        this.stackTrace = stackTrace;
        this.severity = severity;
    }

    public String getClassName() { return className; }

    public String getMessage() { return message; }

    public String getStackTrace() { return stackTrace; }

    public int getSeverity() { return severity; }
}
