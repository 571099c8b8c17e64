package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

public class BackgroundTransactionDataReporterQueueType
{
    // generated-members
    public static BackgroundTransactionDataReporterQueueType circular;
}
