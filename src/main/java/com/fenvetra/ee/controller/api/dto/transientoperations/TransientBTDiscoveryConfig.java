package com.fenvetra.ee.controller.api.dto.transientoperations;

import java.util.Map;

public class TransientBTDiscoveryConfig {
    private Map<Object,Object> configMap;

    public Map<Object,Object> getConfigMap() {
        return configMap;
    }
}
