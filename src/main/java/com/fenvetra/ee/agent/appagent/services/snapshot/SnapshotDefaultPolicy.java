package com.fenvetra.ee.agent.appagent.services.snapshot;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext2;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.SnapshotPolicy;
import com.fenvetra.ee.rest.controller.request.BTConfigurations;

/**
 * The first policy asked: a transaction whose caller has a snapshot of the request (the snapshot is forced on
 * it) is snapshotted too, so the request's snapshot spans the applications it crosses.
 */
class SnapshotDefaultPolicy implements SnapshotListener {

    private static final SnapshotSettings FORCED = new SnapshotSettings(true, null);

    public SnapshotPolicy getPolicy() {
        return SnapshotPolicy.CROSS_APP_POLICY;
    }

    public void applyConfiguration(BTConfigurations configurations) {
    }

    public SnapshotSettings decideSnapshot(TransactionContext2 transaction, long businessTransactionId) {
        return transaction.isForcedSnapshot() ? FORCED : SnapshotSettings.DEFAULT;
    }
}
