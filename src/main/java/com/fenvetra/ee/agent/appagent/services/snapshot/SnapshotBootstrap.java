package com.fenvetra.ee.agent.appagent.services.snapshot;

import com.fenvetra.ee.agent.appagent.services.bciengine.spi.BciEngineContext;
import com.fenvetra.ee.agent.appagent.services.snapshot.hspot.HotspotService;

import java.util.Map;

/**
 * Joins the snapshot service to the engine at start: binds the hotspot interceptors the woven code calls.
 */
class SnapshotBootstrap {

    void install(BciEngineContext engine, Map<String, String> properties) {
        HotspotService.bindInterceptors();
    }
}
