package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

public class UrlRewriteRules
{
    public static com.fenvetra.ee.agent.appagent.services.transactionmonitor.jdbc.UrlRewrite findMatch(String arg0)
    {
        return null;
    }
}
