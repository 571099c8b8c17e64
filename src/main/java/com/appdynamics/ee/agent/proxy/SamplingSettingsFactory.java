package com.appdynamics.ee.agent.proxy;

import com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotSettings;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.SnapshotPolicy;

/**
 * Settings of a snapshot an agent took because its request was sampled.
 */
class SamplingSettingsFactory {
    static SnapshotSettings createSettings() {
        return new SnapshotSettings(true, SnapshotPolicy.TIME_SAMPLING.name(), SnapshotPolicy.TIME_SAMPLING, null, null);
    }
}
