package com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.common;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.ErrorInfo;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.http.ErrorPattern;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.http.HttpErrorCode;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.http.HttpErrorEvent;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatch;

/**
 * Turns what the interceptors see (exceptions, HTTP error codes, URIs that are errors) into error
 * infos, leaving out the exceptions configured as ignored.
 */
public class ErrorClassifier
{
    private static volatile String[] ignoredPrefixes = new String[0];
    private static volatile PrefixMatchIndex ignoredPrefixIndex;
    private static volatile StringMatch[] ignoredMatches = new StringMatch[0];
    private static volatile IgnoredExceptionFilter ignoredExceptionFilter;

    private ErrorClassifier()
    {
    }

    public static void setIgnoredPrefixRules(String[] prefixes, StringMatch[] matches)
    {
        ignoredPrefixes = prefixes == null ? new String[0] : prefixes;
        ignoredPrefixIndex = prefixes == null ? null : new PrefixMatchIndex(prefixes, matches);
    }

    public static void setIgnoredMatchRules(StringMatch[] matches)
    {
        ignoredMatches = matches == null ? new StringMatch[0] : matches;
    }

    public static void registerIgnoredExceptionFilter(IgnoredExceptionFilter filter)
    {
        ignoredExceptionFilter = filter;
    }

    static boolean isIgnored(Throwable t)
    {
        IgnoredExceptionFilter filter = ignoredExceptionFilter;
        if (filter != null && filter.isIgnored(t))
        {
            return true;
        }
        String name = t.getClass().getName();
        for (String prefix : ignoredPrefixes)
        {
            if (prefix != null && prefix.length() > 0 && name.startsWith(prefix))
            {
                return true;
            }
        }
        return false;
    }

    /** The error of an exception, in the form the reporter reads; null if there is none or it is ignored. */
    public static ErrorInfo classify(Throwable t, Object errorContext)
    {
        if (t == null || isIgnored(t))
        {
            return null;
        }
        return new CachingErrorDecorator(new ThrowableErrorEvent(t, errorContext == null ? null : String.valueOf(errorContext)));
    }

    /** The error of a value an interceptor saw: an exception's, else none. */
    public static ErrorInfo classify(Object value, Object errorContext)
    {
        return value instanceof Throwable ? classify((Throwable) value, errorContext) : null;
    }

    /** The error of a request whose URI matches an error pattern. */
    public static ErrorInfo classify(ErrorPattern pattern, String uri)
    {
        return new HttpErrorEvent(pattern.getName(), uri);
    }

    /** The error of an HTTP error code. */
    public static ErrorInfo createErrorInfo(HttpErrorCode code, String status)
    {
        return new HttpErrorEvent(code.getName(), status);
    }

    /** The error a backend call reported: an exception's, else one named by the value's type. */
    public static ErrorInfo createErrorInfo(Object value, String message)
    {
        if (value instanceof Throwable)
        {
            return classify((Throwable) value, message);
        }
        return value == null ? null : new HttpErrorEvent(value.getClass().getName(), message);
    }
}
