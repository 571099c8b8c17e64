package com.fenvetra.ee.agent.appagent.services.transactionmonitor.http;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.exitcall.CorrelationHeaderBuilder;
import com.fenvetra.ee.agent.util.reflect.ReflectionUtil;
import org.apache.log4j.Logger;

import java.net.URI;

/**
 * The base of the HTTP client decorators: the request a call sends (read by the subclass) gives the
 * exit call's URL, and gets the transaction's correlation header before it is sent.
 */
public abstract class AbstractHttpDecorator extends HttpExitPoint
{
    private final MethodCaller headerSetter;
    private final CorrelationHeaderBuilder headerBuilder;

    protected AbstractHttpDecorator(MethodCaller headerSetter, CorrelationHeaderBuilder headerBuilder)
    {
        this.headerSetter = headerSetter;
        this.headerBuilder = headerBuilder;
    }

    protected abstract Logger getLogger();

    /** The request object among the call's arguments. */
    protected abstract Object unwrapArgument(Object[] args);

    /** The URL of the call. */
    protected abstract HttpExitCallInfo intercept(Object target, String className, String signature, Object[] args);

    protected HttpExitCallInfo createCall(Object target, String className, String methodName, Object[] args)
    {
        return intercept(target, className, methodName, args);
    }

    /** Called as the call starts: the request gets the transaction's correlation header. */
    protected void onExitCallEnd(Object target, String className, String methodName, Object[] args, Throwable thrown,
                                 Object returnValue, TransactionContext2 context, int order)
    {
        if (context != null)
        {
            headerSetter.callMethod(unwrapArgument(args), headerBuilder.buildHeader(context));
        }
    }

    /** The URL of a request object (its getURI()), with the target host of the context when the URI has none. */
    protected HttpExitCallInfo createExitCallInfo(Object request, Object context)
    {
        Object value = ReflectionUtil.invokeNoArgMethod(request, "getURI");
        if (value instanceof URI)
        {
            URI uri = (URI) value;
            if (uri.getHost() != null || context == null)
            {
                return new HttpExitCallInfo(uri.getScheme(), uri.getHost(), uri.getPort(), uri, uri.getQuery());
            }
            return new HttpExitCallInfo(uri.getScheme(), null, -1, getContextValue(context), uri.getQuery());
        }
        return createExitCallInfoFromContext(context);
    }

    /** The URL of a call known only by its context: the context's target host. */
    protected HttpExitCallInfo createExitCallInfoFromContext(Object context)
    {
        return new HttpExitCallInfo("", null, -1, getContextValue(context), null);
    }

    /** The target host an HTTP context holds. */
    protected Object getContextValue(Object context)
    {
        if (context == null)
        {
            return null;
        }
        return ReflectionUtil.invokeMethod(context, "getAttribute", new Class<?>[] { String.class }, new Object[] { "http.target_host" });
    }
}
