package com.fenvetra.ee.agent.appagent.services.transactionmonitor.http;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext2;
import com.fenvetra.ee.agent.util.reflect.ReflectionUtil;

import java.net.URI;
import java.net.URL;

/** The base of the HTTP client interceptors that only read the URL of the call ({@link #createExitCallInfo}). */
public abstract class AbstractHttpInterceptor extends HttpExitPoint
{
    protected abstract HttpExitCallInfo createExitCallInfo(Object target, String className, String methodSignature, Object[] args);

    public String getDescription()
    {
        return getName();
    }

    protected HttpExitCallInfo createCall(Object target, String className, String methodName, Object[] args)
    {
        return createExitCallInfo(target, className, methodName, args);
    }

    protected void onExitCallEnd(Object target, String className, String methodName, Object[] args, Throwable thrown,
                                 Object returnValue, TransactionContext2 context, int order)
    {
    }

    /**
     * The URL of a call: the first URL or URI among the invoked object and the arguments, or one they
     * hand out by getURL() or getURI().
     */
    protected static HttpExitCallInfo findCallInfo(Object target, Object[] args)
    {
        HttpExitCallInfo info = callInfoOf(target);
        for (int i = 0; info == null && args != null && i < args.length; i++)
        {
            info = callInfoOf(args[i]);
        }
        return info;
    }

    private static HttpExitCallInfo callInfoOf(Object value)
    {
        if (value == null)
        {
            return null;
        }
        if (value instanceof URL)
        {
            return HttpUrlUtils.fromUrl((URL) value);
        }
        if (value instanceof URI)
        {
            return HttpUrlUtils.fromUri((URI) value);
        }
        if (value instanceof String || value.getClass().isArray() || value instanceof Number)
        {
            return null;
        }
        for (String getter : new String[] { "getURL", "getURI", "getUrl", "getUri" })
        {
            try
            {
                Object result = ReflectionUtil.invokeNoArgMethod(value, getter);
                if (result instanceof URL || result instanceof URI)
                {
                    return callInfoOf(result);
                }
            }
            catch (RuntimeException e)
            {
                // the object has no such getter
            }
        }
        return null;
    }
}
