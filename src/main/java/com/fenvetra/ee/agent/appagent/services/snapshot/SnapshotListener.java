package com.fenvetra.ee.agent.appagent.services.snapshot;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext2;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.SnapshotPolicy;
import com.fenvetra.ee.rest.controller.request.BTConfigurations;

/**
 * A snapshot policy asked by the snapshot manager, in turn, whether a transaction is to be snapshotted.
 */
public interface SnapshotListener {

    SnapshotPolicy getPolicy();

    void applyConfiguration(BTConfigurations configurations);

    SnapshotSettings decideSnapshot(TransactionContext2 transaction, long businessTransactionId);
}
