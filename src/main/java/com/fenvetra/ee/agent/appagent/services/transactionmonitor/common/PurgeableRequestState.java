package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

/** A request state that can be purged from the thread it was bound to. */
public interface PurgeableRequestState
{
    void purge(CurrentRequestContext.PurgeReason reason);
}
