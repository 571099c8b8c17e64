package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.controller.api.dto.transientoperations.TransientBTDiscoveryConfig;
import com.fenvetra.ee.controller.api.dto.transientoperations.TransientBTSnapshot;
import com.fenvetra.ee.controller.api.dto.transientoperations.TransientBTSnapshotConfig;
import com.fenvetra.ee.controller.api.dto.transientoperations.TransientBTURLConfig;
import com.fenvetra.ee.controller.api.dto.transientoperations.TransientBTURLDataItem;

public class TransactionDiscoveryService {
    private TransientBTDiscoveryConfig config;
    private TransientBTSnapshotConfig snapshotConfig;
    private TransientBTURLConfig urlConfig;

    public void addSnapshot(TransientBTSnapshot value) {
    }

    public void addUrlDataItem(TransientBTURLDataItem value) {
    }

    public TransientBTDiscoveryConfig getConfig() {
        return this.config;
    }

    public TransientBTSnapshotConfig getSnapshotConfig() {
        return this.snapshotConfig;
    }

    public TransientBTURLConfig getUrlConfig() {
        return this.urlConfig;
    }

    public void registerTransaction(String arg0, Object arg1, Object arg2) {
    }

}
