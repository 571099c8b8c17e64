package com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.request;

import com.fenvetra.ee.agent.appagent.services.bciengine.templates.IHttpServletRequest;
import org.apache.log4j.Logger;

/** Reads a servlet request (one the request templates wrap) the way the reflective reader reads any request. */
public class ServletHttpRequestAttributes extends ReflectiveHttpRequestReader
{
    private final IHttpServletRequest request;
    private final Logger logger;

    public ServletHttpRequestAttributes(IHttpServletRequest request, Logger logger)
    {
        this.request = request;
        this.logger = logger;
    }

    public IHttpServletRequest getRequest() { return request; }
}
