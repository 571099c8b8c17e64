package com.fenvetra.ee.agent.appagent.services.transactionmonitor.http;

/** The URI of the request the current thread serves, once an interceptor has read it. */
public class RequestUriHolder
{
    private static final ThreadLocal<String> uri = new ThreadLocal<String>();

    private RequestUriHolder()
    {
    }

    public static String get() { return uri.get(); }

    public static void set(String value) { uri.set(value); }

    public static void clear() { uri.remove(); }
}
