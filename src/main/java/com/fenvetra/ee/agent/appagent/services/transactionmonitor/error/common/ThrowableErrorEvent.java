package com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.common;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.ErrorInfo;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.WrappedThrowable;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.common.spi.ErrorKey;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.common.spi.ErrorType;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.logger.LoggerErrorEvent;
import com.fenvetra.ee.controller.api.constants.EntityType;
import com.fenvetra.ee.controller.api.dto.EntityDefinition;

/**
 * An error event: an exception caught or logged, or the stack trace of a logged error. Its name is the
 * exception's class, its key the name; it is counted and given an id once registered. As the error the
 * reporter reads (the delegate of a {@link CachingErrorDecorator}), it keeps its stack trace event.
 */
public class ThrowableErrorEvent implements ErrorInfo, LoggerErrorEvent
{
    private final Throwable throwable;
    private final LoggerErrorEvent loggedError;
    private final ErrorType type;
    private final String name;
    private final String message;
    private final String source;
    private ErrorKey key;
    private long count = 1;
    private long errorId = -1L;
    private int severity;
    private int statusCode;
    private boolean enabled = true;
    private boolean flagged;
    private boolean matched;
    private ThrowableErrorEvent stackTraceEvent;

    /** The event of an exception; the detail says where it was seen (may be null). */
    public ThrowableErrorEvent(Throwable throwable, String detail)
    {
        this(throwable, null, ErrorType.THROWABLE, throwable.getClass().getName(), throwable.getMessage(), detail);
    }

    /** The stack trace event of a logged error. */
    public ThrowableErrorEvent(LoggerErrorEvent loggedError)
    {
        this(null, loggedError, ErrorType.STACK_TRACE, loggedError.getName(), loggedError.getSummary(), loggedError.getSource());
    }

    /** The event of an error logged as a message: the logger's name, the message and where it was logged. */
    public ThrowableErrorEvent(String name, String message, String source)
    {
        this(null, null, ErrorType.THROWABLE, name, message, source);
    }

    protected ThrowableErrorEvent(ErrorType type, String name, String message, String source)
    {
        this(null, null, type, name, message, source);
    }

    private ThrowableErrorEvent(Throwable throwable, LoggerErrorEvent loggedError, ErrorType type, String name, String message, String source)
    {
        this.throwable = throwable;
        this.loggedError = loggedError;
        this.type = type;
        this.name = name;
        this.message = message;
        this.source = source;
    }

    public Throwable getThrowable() { return throwable; }

    public ErrorType getType() { return type; }

    public ErrorType getErrorType() { return type; }

    public String getName() { return name; }

    public String getDisplayName() { return name; }

    public String getCode() { return name; }

    public long getErrorCode() { return errorId; }

    public String getMessage() { return message; }

    public String getSource() { return source; }

    public String getOwner() { return source; }

    public String getDescription() { return message; }

    public String getDetail() { return message; }

    public String getDetails() { return message; }

    public String getErrorDetails() { return message; }

    public String getDetailKey() { return name; }

    public String getSummary() { return message == null ? name : name + ": " + message; }

    public String toSummaryString() { return getSummary(); }

    public ErrorKey getKey()
    {
        if (key == null)
        {
            key = new ErrorNameKey(name);
        }
        return key;
    }

    public ErrorKey getCategory() { return getKey(); }

    public int getLookupId() { return (int) errorId; }

    public EntityDefinition getEntityInfo() { return new EntityDefinition(EntityType.ERROR, name); }

    /** The stack trace lines of the exception, or of the logged error this event traces. */
    public String getStackTrace()
    {
        Throwable t = throwable;
        if (t == null && loggedError != null)
        {
            return loggedError.getSummary();
        }
        if (t == null)
        {
            return null;
        }
        StringBuilder sb = new StringBuilder(t.toString());
        for (StackTraceElement e : t.getStackTrace())
        {
            sb.append('\n').append(e);
        }
        return sb.toString();
    }

    public long getCount() { return count; }

    public long getErrorCount() { return count; }

    public void setCount(long count) { this.count = count; }

    public long getErrorId() { return errorId; }

    public void setErrorId(long errorId)
    {
        this.errorId = errorId;
        if (loggedError != null)
        {
            loggedError.setErrorId(errorId);
        }
    }

    /** The weight the reporter counts the error with: its occurrences. */
    public int getPriority() { return (int) count; }

    public int getSeverity() { return severity; }

    public void setSeverity(int severity) { this.severity = severity; }

    /** What the reporter asks by this name: whether the error is reported (counted, and sent as an event once it has an id), its key not suppressed. */
    public boolean isSuppressed() { return enabled && errorId != ErrorReporter.SUPPRESSED_ID; }

    public boolean isEnabled() { return enabled; }

    public void setEnabled(boolean enabled) { this.enabled = enabled; }

    public void setFlagged(boolean flagged) { this.flagged = flagged; }

    public boolean isPending() { return errorId == -1L; }

    public void setMatched(boolean matched) { this.matched = matched; }

    public boolean isMatched() { return matched; }

    public int getStatusCode() { return statusCode; }

    public void setStatusCode(int statusCode) { this.statusCode = statusCode; }

    public boolean matches(String path) { return path != null && path.equals(name); }

    public String describe(Throwable t) { return t.toString(); }

    public String getTypeName(Throwable t) { return t instanceof WrappedThrowable ? ((WrappedThrowable) t).getClassName() : t.getClass().getName(); }

    public ThrowableErrorEvent getThrowableEvent() { return stackTraceEvent; }

    public void setErrorEvent(ThrowableErrorEvent event) { this.stackTraceEvent = event; }

    public String toString() { return getClass().getSimpleName() + '{' + getSummary() + '}'; }
}
