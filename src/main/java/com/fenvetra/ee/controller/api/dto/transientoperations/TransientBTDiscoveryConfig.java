package com.fenvetra.ee.controller.api.dto.transientoperations;

import java.util.Map;

public class TransientBTDiscoveryConfig implements ITransientOperationParameters {
    private Map<Object,Object> configMap;

    public Map<Object,Object> getConfigMap() {
        return configMap;
    }

    public void setConfigMap(Map<Object,Object> configMap) {
        this.configMap = configMap;
    }
}
