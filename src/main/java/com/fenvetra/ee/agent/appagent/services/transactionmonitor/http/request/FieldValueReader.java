package com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.request;

/** Tells, once asked, whether a request object is a wrapper around another request. */
public class FieldValueReader
{
    private final Object request;

    public FieldValueReader(Object request)
    {
        this.request = request;
    }

    public boolean resolve()
    {
        return request != null && ReflectiveHttpRequestReader.getInstance().isWrappedInstance(request);
    }
}
