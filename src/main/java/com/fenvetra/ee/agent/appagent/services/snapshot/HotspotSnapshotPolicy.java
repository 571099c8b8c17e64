package com.fenvetra.ee.agent.appagent.services.snapshot;

import com.fenvetra.ee.agent.appagent.services.snapshot.hspot.HotspotSettings;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext2;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.SnapshotPolicy;
import com.fenvetra.ee.rest.controller.request.BTConfigurations;

/**
 * The last policy asked: while hotspots are on, a transaction whose hotspots are collected is snapshotted.
 */
class HotspotSnapshotPolicy implements SnapshotListener {

    private static final SnapshotSettings HOTSPOT = new SnapshotSettings(true, null);

    public SnapshotPolicy getPolicy() {
        return SnapshotPolicy.HOTSPOT;
    }

    public void applyConfiguration(BTConfigurations configurations) {
    }

    public SnapshotSettings decideSnapshot(TransactionContext2 transaction, long businessTransactionId) {
        return HotspotSettings.enabled && transaction.isHotspotEnabled() ? HOTSPOT : SnapshotSettings.DEFAULT;
    }
}
