package com.fenvetra.ee.agent.appagent.services.transactionmonitor.error;

/**
 * A copy of a logged exception and its causes, kept apart from the application's objects: the class
 * name, message and stack trace of each, the cause wrapped the same way.
 */
public class WrappedThrowable extends Throwable
{
    private final String className;
    private final WrappedThrowable cause;

    public WrappedThrowable(Throwable original)
    {
        super(original.getMessage(), null, false, true);
        this.className = original.getClass().getName();
        setStackTrace(original.getStackTrace());
        Throwable originalCause = original.getCause();
        this.cause = originalCause == null || originalCause == original ? null : new WrappedThrowable(originalCause);
    }

    public String getClassName()
    {
        return className;
    }

    public WrappedThrowable getCause()
    {
        return cause;
    }

    public String toString()
    {
        String message = getMessage();
        return message == null ? className : className + ": " + message;
    }
}
