package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

/**
 * The queue the background transaction data reporter hands its data through.
 */
public enum BackgroundTransactionDataReporterQueueType
{
    blocking, circular
}
