package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

public class EjbEntryPointInterceptor
{
    public Object create(Object arg0, String arg1, String arg2, Object[] arg3)
    {
        return null; // GEN-TODO
    }
}
