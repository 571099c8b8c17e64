package com.fenvetra.ee.agent.appagent.services.transactionmonitor.error;

/** Formats a wrapped exception and its causes the way the JVM prints a stack trace. */
public class ThrowableFormatter
{
    private static final ThrowableFormatter instance = new ThrowableFormatter();

    public static ThrowableFormatter getInstance()
    {
        return instance;
    }

    /** Appends the exception (its header line unless that is left out), its frames and its causes. */
    public void format(StringBuilder out, WrappedThrowable error, StackTraceElement[] trace, boolean headerTruncated)
    {
        if (!headerTruncated)
        {
            out.append(error).append('\n');
        }
        appendFrames(out, trace);
        for (WrappedThrowable cause = error.getCause(); cause != null; cause = cause.getCause())
        {
            out.append("Caused by: ").append(cause).append('\n');
            appendFrames(out, cause.getStackTrace());
        }
    }

    private static void appendFrames(StringBuilder out, StackTraceElement[] trace)
    {
        if (trace == null)
        {
            return;
        }
        for (StackTraceElement element : trace)
        {
            out.append("\tat ").append(element).append('\n');
        }
    }
}
