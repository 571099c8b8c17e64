package com.fenvetra.ee.agent.appagent.services;

import com.fenvetra.ee.agent.appagent.services.snapshot.ActiveSnapshot;
import com.fenvetra.ee.agent.appagent.services.snapshot.CompletedSnapshot;
import com.fenvetra.ee.util.javaspecific.ConcurrentMap2;

import java.util.ArrayList;
import java.util.TimerTask;

/**
 * Runs every minute for a {@link SnapshotManager}: moves the runs of snapshots that have ended
 * (their count or their minutes used up) from the active ones to the completed ones.
 */
class SnapshotTimerTask extends TimerTask {

    private final SnapshotManager manager;

    SnapshotTimerTask(SnapshotManager manager, AccessMarker marker) {
        this.manager = manager;
    }

    @SuppressWarnings("unchecked")
    public void run() {
        ConcurrentMap2 active = SnapshotManager.getActiveSnapshots(manager);
        ConcurrentMap2 completed = SnapshotManager.getCompletedSnapshots(manager);
        for (Object key : new ArrayList<Object>(active.keySet())) {
            ActiveSnapshot snapshot = (ActiveSnapshot) active.get(key);
            if (snapshot != null && !snapshot.isActive()) {
                if (SnapshotManager.getLogger().isDebugEnabled()) {
                    SnapshotManager.getLogger().debug(key + " " + snapshot);
                }
                completed.put(key, new CompletedSnapshot(snapshot, SnapshotManager.getCallStack(manager).getCurrentConfig()));
                active.remove(key);
            }
        }
    }
}
