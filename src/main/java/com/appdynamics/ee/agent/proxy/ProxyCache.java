package com.appdynamics.ee.agent.proxy;

import com.fenvetra.ee.agent.util.AgentConfig;
import com.fenvetra.ee.util.collections.ExpiringMap;
import com.fenvetra.ee.util.spi.TaskScheduler;

class ProxyCache<K, V> extends ExpiringMap<K, V>{
    public ProxyCache(TaskScheduler taskScheduler, long expirationTimeout, long cleanupInterval) {
        super(taskScheduler, expirationTimeout, cleanupInterval);
    }

    // the keys put, so the values can be listed; expired ones are dropped when met
    private final java.util.Set<K> keys = java.util.concurrent.ConcurrentHashMap.newKeySet();

    @Override
    public V put(K key, V value) {
        keys.add(key);
        return super.put(key, value);
    }

    @Override
    public V remove(K key) {
        keys.remove(key);
        return super.remove(key);
    }

    /** Takes the entry out of the cache: a request's entry is found once, when it is done with. */
    V find(K key) {
        return remove(key);
    }

    java.util.List<V> values() {
        java.util.List<V> values = new java.util.ArrayList<V>(keys.size());
        for (K key : keys) {
            V value = get(key);
            if (value == null) {
                keys.remove(key);
            } else {
                values.add(value);
            }
        }
        return values;
    }

    @Override
    public V delete(K key) {
        SnapshotProxy proxy = TransactionInfoCache.lookupInfo((AgentConfig)key);
        TransactionInfoCache.logger.warn(strings + key);
        return (V)proxy;
    }

    private static final String strings;
    // Decodes the warning message prefix.
    static{
        char[] buffer = "".toCharArray();
        for (int i = 0; i < buffer.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 59;
                    break;
                case 1:
                    key = 42;
                    break;
                case 2:
                    key = 22;
                    break;
                case 3:
                    key = 59;
                    break;
                default:
                    key = 124;
                    break;
            }
            buffer[i] = (char) (buffer[i] ^ key);
        }
        strings = new String(buffer).intern();
    }
}
