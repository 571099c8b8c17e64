package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

/**
 * Limits of the name tracking, set from the object monitor's config properties.
 */
public class TransactionSettings
{
    private java.util.Properties properties;

    public static int limit;

    /** Most names a tracker counts. */
    public static int maxCount;

    public static boolean enabled;

    public static int getMaxTrackedNames()
    {
        return maxCount;
    }

    public java.util.Properties getProperties()
    {
        return properties;
    }
}
