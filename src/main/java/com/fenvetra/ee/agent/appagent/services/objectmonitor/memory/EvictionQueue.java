package com.fenvetra.ee.agent.appagent.services.objectmonitor.memory;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keys in the order of their last use. While eviction is enabled, a put drops the least recently used
 * key, which {@link #getEvictedKey()} then returns.
 */
public class EvictionQueue<K, V> extends LinkedHashMap<K, V> {

    private boolean evictionEnabled;
    private K evictedKey;

    public EvictionQueue() {
        super(16, 0.75f, true);
    }

    public void setEvictionEnabled(boolean enabled) {
        this.evictionEnabled = enabled;
    }

    public K getEvictedKey() {
        return evictedKey;
    }

    public void resetEviction() {
        evictionEnabled = false;
        evictedKey = null;
    }

    @Override
    protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
        if (evictionEnabled && evictedKey == null) {
            evictedKey = eldest.getKey();
            return true;
        }
        return false;
    }
}
