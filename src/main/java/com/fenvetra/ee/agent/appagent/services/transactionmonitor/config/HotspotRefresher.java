package com.fenvetra.ee.agent.appagent.services.transactionmonitor.config;

import com.fenvetra.ee.agent.appagent.services.snapshot.hspot.HotspotService;

/**
 * Binds the hotspot interceptor again once a new transaction config has been applied.
 */
public class HotspotRefresher {

    private HotspotRefresher() {
    }

    public static void refresh() {
        HotspotService.bindInterceptors();
    }
}
