package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

public class TransactionSettings
{
    private static Object maxTrackedNames;

    private Object properties;

    public static Object limit;

    public static Object maxCount;

    public static Object enabled;

    public static Object getMaxTrackedNames()
    {
        return maxTrackedNames;
    }

    public Object getProperties()
    {
        return properties;
    }
}
