package com.fenvetra.ee.agent.appagent.services;

import com.fenvetra.ee.agent.appagent.services.snapshot.ActiveSnapshot;
import com.fenvetra.ee.agent.appagent.services.snapshot.CompletedSnapshot;
import com.fenvetra.ee.agent.appagent.services.snapshot.PolicyState;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionDescriptor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService3;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.metrics.Metric;
import com.fenvetra.ee.util.javaspecific.ConcurrentMap2;

import java.util.ArrayList;
import java.util.TimerTask;

/**
 * Runs every minute for a {@link SnapshotManager}: moves the runs of snapshots that have ended
 * (their count or their minutes used up) from the active ones to the completed ones, and starts a run for
 * each business transaction with an SLA policy whose slow or error volume is over the policy's threshold.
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
        ConcurrentMap2 policies = SnapshotManager.getSlaSnapshots(manager);
        for (Object key : new ArrayList<Object>(policies.keySet())) {
            PolicyState policy = (PolicyState) policies.get(key);
            TransactionDescriptor bt = TransactionMonitorService3.getInstance().getTransaction((Long) key);
            Metric metrics = bt == null ? null : bt.getMetrics();
            if (policy == null || metrics == null || metrics.getRequestCount() == 0 || active.containsKey(key)) {
                continue;
            }
            long slow = metrics.getSlowCount() + metrics.getVerySlowCount() + metrics.getStallCount();
            if (slow * 100 > policy.getSlowThreshold() * metrics.getRequestCount()
                    || metrics.getErrorCount() * 100 > policy.getErrorThreshold() * metrics.getRequestCount()) {
                active.put(key, new ActiveSnapshot(policy.getTotalSnapshots(), policy.getDurationMinutes(),
                        policy.getSlowThreshold(), policy.getErrorThreshold()));
            }
        }
    }
}
