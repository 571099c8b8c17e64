package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

public class FastInterceptorClassRegistry
{
    private static int pojoInterceptorId;

    private static int pojoEntryPointInterceptorId;

    private static int transactionMonitorInterceptorId;

    public static int getPojoInterceptorId()
    {
        return pojoInterceptorId;
    }

    public static int getPojoEntryPointInterceptorId()
    {
        return pojoEntryPointInterceptorId;
    }

    public static int getTransactionMonitorInterceptorId()
    {
        return transactionMonitorInterceptorId;
    }

}
