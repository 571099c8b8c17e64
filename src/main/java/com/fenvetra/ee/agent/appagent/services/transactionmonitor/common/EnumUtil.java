package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

public class EnumUtil
{
    // generated-members
    public static Object toDisplayString(PurgeReason arg0, PurgeReason arg1)
    {
        return null; // GEN-TODO
    }

    public static Object parse(Class<BackgroundTransactionDataReporterQueueType> arg0, String arg1)
    {
        return null; // GEN-TODO
    }
}
