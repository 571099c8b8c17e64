package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

/**
 * The cross-application snapshot state that the agents of the other tiers hand over: whether snapshots
 * of incoming cross-application calls are on, and the guid of the upstream snapshot.
 */
public class CrossAppManager
{
    private volatile boolean incomingEnabled;
    private volatile String upstreamSnapshotGuid;

    public void setIncomingEnabled(boolean incomingEnabled)
    {
        this.incomingEnabled = incomingEnabled;
    }

    public void setUpstreamSnapshotGuid(String upstreamSnapshotGuid)
    {
        this.upstreamSnapshotGuid = upstreamSnapshotGuid;
    }
}
