package com.fenvetra.ee.agent.appagent.services.transactionmonitor.http;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatch;

/**
 * A configured HTTP backend definition: the exit calls whose URL, host, port and path match its rules
 * (each rule optional) belong to it.
 */
public class HttpRequestMatcher
{
    private final String displayName;
    private boolean tracked;
    private StringMatch urlMatch;
    private StringMatch hostMatch;
    private StringMatch portMatch;
    private StringMatch pathMatch;

    public HttpRequestMatcher(String displayName)
    {
        this.displayName = displayName;
    }

    public String getDisplayName() { return displayName; }

    public boolean isTracked() { return tracked; }

    public void setTracked(boolean tracked) { this.tracked = tracked; }

    public void setUrlMatch(StringMatch urlMatch) { this.urlMatch = urlMatch; }

    public void setHostMatch(StringMatch hostMatch) { this.hostMatch = hostMatch; }

    public void setPortMatch(StringMatch portMatch) { this.portMatch = portMatch; }

    public void setPathMatch(StringMatch pathMatch) { this.pathMatch = pathMatch; }

    public boolean matches(HttpExitCallInfo exit)
    {
        return exit != null
               && matches(urlMatch, exit.getBaseUrl())
               && matches(hostMatch, exit.getHost())
               && matches(portMatch, exit.getPort())
               && matches(pathMatch, exit.getRawUrl());
    }

    private static boolean matches(StringMatch match, String value)
    {
        return match == null || (value != null && match.matchString(value));
    }

    public String toString() { return displayName; }
}
