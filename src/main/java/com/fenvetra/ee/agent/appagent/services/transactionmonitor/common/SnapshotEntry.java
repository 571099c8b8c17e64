package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

/** An entry of a transaction snapshot: request data, exit calls, web service details. */
public interface SnapshotEntry
{
}
