package com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.request;

/** The data of an HTTP request: its path, query and parameters as the subclass reads them. */
public abstract class HttpRequestData extends AbstractRequestData
{
    public String getRequestPath() { return requestPath; }
    public String getQueryString() { return null; }
    public String getParameter(String name) { return null; }
    public String getRemoteAddress() { return null; }
    public String getScheme() { return null; }
    public int getContentLength() { return -1; }
    public int getStatusCode() { return -1; }
}
