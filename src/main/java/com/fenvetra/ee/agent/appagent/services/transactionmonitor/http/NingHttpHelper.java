package com.fenvetra.ee.agent.appagent.services.transactionmonitor.http;

import com.fenvetra.ee.agent.util.reflect.ReflectionUtil;
import org.apache.log4j.Logger;

/** Reads and decorates the requests of the Ning asynchronous HTTP client, by reflection. */
class NingHttpHelper
{
    private NingHttpHelper()
    {
    }

    /** The URL of a request (its getUrl()/getURI()). */
    static HttpExitCallInfo getCallInfo(Logger logger, Object request)
    {
        try
        {
            Object url = ReflectionUtil.invokeNoArgMethod(request, "getUrl");
            if (url instanceof String)
            {
                return HttpUrlUtils.fromUri(java.net.URI.create((String) url));
            }
        }
        catch (RuntimeException e)
        {
            if (logger.isDebugEnabled())
            {
                logger.debug("no URL in request " + request.getClass().getName(), e);
            }
        }
        return AbstractHttpInterceptor.findCallInfo(request, null);
    }

    /** Adds the correlation header to a request, the way the HTTP client decorators set it. */
    static void addCorrelationHeader(Logger logger, Object request, String header)
    {
        new ReflectiveMethodCaller(logger).callMethod(request, header);
    }
}
