package com.fenvetra.ee.controller.api.dto.memory;

import com.fenvetra.ee.controller.api.dto.POJOObjectConfiguration;

public class CustomCacheConfiguration {
    private long id;
    private boolean enabled;
    private POJOObjectConfiguration cacheObject;

    public long getId() {
        return id;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public POJOObjectConfiguration getCacheObject() {
        return cacheObject;
    }
}
