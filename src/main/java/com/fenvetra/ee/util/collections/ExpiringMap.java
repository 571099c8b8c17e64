package com.fenvetra.ee.util.collections;

import com.fenvetra.ee.util.spi.AgentTimeUnit;
import com.fenvetra.ee.util.spi.TaskScheduler;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ExpiringMap<K, V> {
    Map<TimestampedKey, V> entries = null;
    long expirationMillis;

    public ExpiringMap(TaskScheduler scheduler, long taskInitialDelayMillis, long taskPeriodMillis) {
        this.entries = new ConcurrentHashMap<>();
        this.scheduleCleanup(scheduler, taskInitialDelayMillis, taskPeriodMillis);
    }

    public ExpiringMap(TaskScheduler scheduler, long taskInitialDelayMillis, long taskPeriodMillis, int initialCapacity) {
        this.entries = new ConcurrentHashMap<>(initialCapacity);
        this.scheduleCleanup(scheduler, taskInitialDelayMillis, taskPeriodMillis);
    }

    private void scheduleCleanup(TaskScheduler scheduler, long taskInitialDelayMillis, long taskPeriodMillis) {
        this.expirationMillis = taskPeriodMillis;
        scheduler.schedule(new ExpiryTask(this), taskInitialDelayMillis, taskPeriodMillis, AgentTimeUnit.MILLISECONDS);
    }

    public V put(K key, V value) {
        return this.entries.put(new TimestampedKey(this, key), value);
    }

    public V get(K key) {
        return this.entries.get(new TimestampedKey(this, key));
    }

    public int size() {
        return this.entries.size();
    }

    public V remove(K key) {
        return this.entries.remove(new TimestampedKey(this, key));
    }

    public V delete(K key) {
        return this.remove(key);
    }
}
