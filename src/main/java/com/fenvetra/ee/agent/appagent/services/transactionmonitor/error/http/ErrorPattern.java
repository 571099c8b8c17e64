package com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.http;

/** A configured HTTP error: the requests whose URI contains its pattern are errors of its name. */
public class ErrorPattern
{
    private final String name;
    private final String uriPattern;

    public ErrorPattern(String name, String uriPattern)
    {
        this.name = name;
        this.uriPattern = uriPattern;
    }

    public String getName() { return name; }

    public boolean matches(String uri)
    {
        return uri != null && uriPattern != null && uri.contains(uriPattern);
    }
}
