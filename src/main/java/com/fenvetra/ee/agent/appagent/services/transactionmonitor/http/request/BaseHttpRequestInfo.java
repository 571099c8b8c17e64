package com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.request;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext3;

/**
 * The base of request infos that read a framework's own request type rather than a servlet request:
 * the accessor reads the framework's request; the status and URL are kept once read.
 */
public abstract class BaseHttpRequestInfo extends HttpRequestInfo
{
    protected final HttpRequestAttributes accessor;
    protected String status;
    protected String requestUrl;

    protected BaseHttpRequestInfo(HttpRequestAttributes accessor, TransactionContext3 context)
    {
        super(accessor, context);
        this.accessor = accessor;
    }

    public String getShortTypeName()
    {
        return getSimpleTypeName();
    }

    public int getServerPort()
    {
        return getLocalPort();
    }
}
