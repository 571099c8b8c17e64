package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

public class UrlRewriteRules
{
    // generated-members
    public static Object findMatch(String arg0)
    {
        return null; // GEN-TODO
    }
}
