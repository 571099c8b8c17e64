package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

/**
 * Purges a request left bound to a thread it no longer runs on: it drops the exit calls the request
 * still holds, so that none of them is reported with a later transaction.
 */
public class PurgeHandler
{
    public void purge(RequestContextImpl request, PurgeResult result, CurrentRequestContext.PurgeReason reason)
    {
        request.setExitCalls(null);
    }
}
