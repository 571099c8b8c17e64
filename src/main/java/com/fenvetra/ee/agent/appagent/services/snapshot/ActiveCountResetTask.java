package com.fenvetra.ee.agent.appagent.services.snapshot;

import com.fenvetra.ee.util.javaspecific.TaskRunnable;

/**
 * Runs every minute: sets the policy's count of snapshots started in the minute back to zero.
 */
class ActiveCountResetTask implements TaskRunnable {

    private final NthOccurrenceSnapshotPolicy policy;

    ActiveCountResetTask(NthOccurrenceSnapshotPolicy policy) {
        this.policy = policy;
    }

    public void run() {
        NthOccurrenceSnapshotPolicy.activeCountOf(policy).set(0);
    }
}
