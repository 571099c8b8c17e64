package com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.request;

/** Resolves values of a native HTTP request object by reflection: its URI and its query string. */
public class RequestValueResolver
{
    private static final RequestValueResolver instance = new RequestValueResolver();

    public static RequestValueResolver getInstance()
    {
        return instance;
    }

    public String resolveValue(Object httpRequest)
    {
        return ReflectiveHttpRequestReader.getInstance().getRequestUri(httpRequest);
    }

    public String resolveAttribute(Object httpRequest)
    {
        return ReflectiveHttpRequestReader.getInstance().getQueryString(httpRequest);
    }
}
