package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

/** Marks an interceptor the transaction monitor indexes by its queue type. */
public interface QueueTypeIndex {
}
