package com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.request;

/** Writes values (attributes, cookies) onto an HTTP request or response object. */
public interface HttpRequestWriter
{
    void write(Object target, String name, String value);

    void write(Object target, CookieEntry cookie);

    void writeEntry(Object target, CookieEntry cookie);
}
