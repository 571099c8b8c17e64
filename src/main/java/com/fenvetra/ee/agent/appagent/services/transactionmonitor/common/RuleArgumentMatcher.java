package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

public class RuleArgumentMatcher
{
    // generated-members
    public RuleArgumentMatcher(int arg0, String arg1, String arg2)
    {
        // GEN-TODO
    }

    public boolean matches(Object[] arg0)
    {
        return false; // GEN-TODO
    }
}
