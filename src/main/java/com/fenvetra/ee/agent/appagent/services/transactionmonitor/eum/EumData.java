package com.fenvetra.ee.agent.appagent.services.transactionmonitor.eum;

import java.util.ArrayList;
import java.util.List;

/**
 * The end-user-monitoring data of a transaction: the browser agent's id, the snapshots taken of the
 * transaction (which the browser's data links to) and whether it ended in error.
 */
public class EumData
{
    private final String browserAgentId;
    private final List<String> snapshots = new ArrayList<String>(1);
    private volatile boolean error;

    public EumData(String browserAgentId)
    {
        this.browserAgentId = browserAgentId;
    }

    public String getBrowserAgentId() { return browserAgentId; }

    /** Links a snapshot to the browser's data; full tells whether the snapshot is a full one. */
    public synchronized void linkSnapshot(String snapshotId, boolean full)
    {
        snapshots.add(full ? snapshotId : snapshotId + '?');
    }

    public void markSnapshot(String snapshotId, boolean full)
    {
        linkSnapshot(snapshotId, full);
    }

    public synchronized List<String> getSnapshots() { return new ArrayList<String>(snapshots); }

    public void markError() { error = true; }

    public boolean isError() { return error; }
}
