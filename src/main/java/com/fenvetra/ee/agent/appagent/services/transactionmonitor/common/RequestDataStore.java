package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

public class RequestDataStore
{
    private Object requestId;

    public static Object getExitCall(RequestDataStore arg0)
    {
        return null; // GEN-TODO
    }

    public static Object getCollector(RequestDataStore arg0)
    {
        return null; // GEN-TODO
    }

    public Object getRequestId()
    {
        return requestId;
    }

    public static void createCollector(RequestDataStore arg0)
    {
        // GEN-TODO
    }
}
