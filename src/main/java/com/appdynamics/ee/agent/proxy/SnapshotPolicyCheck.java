package com.appdynamics.ee.agent.proxy;

import com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotSettings;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.SnapshotPolicy;

/**
 * Tells the snapshots that continue a transaction begun in another tier.
 */
class SnapshotPolicyCheck {
    static boolean isContinuing(SnapshotSettings settings) {
        return settings.getPolicy() == SnapshotPolicy.CONTINUING;
    }
}
