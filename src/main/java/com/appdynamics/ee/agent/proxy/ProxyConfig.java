package com.appdynamics.ee.agent.proxy;

import com.fenvetra.ee.agent.util.BoundedHashMap;
import com.fenvetra.ee.controller.api.dto.ErrorConfiguration;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.BackendDiscoveryConfig;

import java.util.Collection;
import java.util.Collections;

/**
 * The configuration the proxy hands to its agents, stamped with the time it was made.
 */
class ProxyConfig {
    private static final int INFO_POINT_BOUND = 1000;

    private final long timestamp;
    private final BoundedHashMap infoPointMap;
    private final Collection<BackendDiscoveryConfig> backendDiscoveryConfigs;
    private final ErrorConfiguration errorConfiguration;

    ProxyConfig(long timestamp, BoundedHashMap infoPointMap, Collection<BackendDiscoveryConfig> backendDiscoveryConfigs,
                ErrorConfiguration errorConfiguration) {
        this.timestamp = timestamp;
        this.infoPointMap = infoPointMap;
        this.backendDiscoveryConfigs = backendDiscoveryConfigs;
        this.errorConfiguration = errorConfiguration;
    }

    ProxyConfig() {
        this(System.currentTimeMillis(), new BoundedHashMap(INFO_POINT_BOUND, "proxy", "infoPoints"),
                Collections.<BackendDiscoveryConfig>emptyList(), ErrorConfiguration.getDefaultValue());
    }

    long getTimestamp() {
        return timestamp;
    }

    /** Information points by their id. */
    BoundedHashMap getInfoPointMap() {
        return infoPointMap;
    }

    Collection<BackendDiscoveryConfig> getBackendDiscoveryConfigs() {
        return backendDiscoveryConfigs;
    }

    ErrorConfiguration getErrorConfiguration() {
        return errorConfiguration;
    }

    /** The same configuration, stamped now: agents holding an older stamp fetch it again. */
    ProxyConfig refreshed() {
        return new ProxyConfig(System.currentTimeMillis(), infoPointMap, backendDiscoveryConfigs, errorConfiguration);
    }
}
