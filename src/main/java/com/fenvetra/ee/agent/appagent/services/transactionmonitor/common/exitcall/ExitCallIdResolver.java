package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.exitcall;

public class ExitCallIdResolver
{
    // generated-members
    public Object resolve(String arg0)
    {
        return null; // GEN-TODO
    }

    public String generateId()
    {
        return null; // GEN-TODO
    }

    public boolean isExcluded(Object arg0)
    {
        return false; // GEN-TODO
    }
}
