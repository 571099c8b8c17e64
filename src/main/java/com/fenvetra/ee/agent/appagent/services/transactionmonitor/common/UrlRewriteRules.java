package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

public class UrlRewriteRules
{
    public static Object findMatch(String arg0)
    {
        return null; // GEN-TODO
    }
}
