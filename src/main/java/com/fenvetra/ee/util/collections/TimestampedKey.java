package com.fenvetra.ee.util.collections;

class TimestampedKey {
    Object key;
    long timestamp;
    final ExpiringMap owner;

    TimestampedKey(ExpiringMap owner, Object key) {
        this.owner = owner;
        this.key = key;
        this.timestamp = System.currentTimeMillis();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || this.getClass() != o.getClass()) {
            return false;
        }
        TimestampedKey that = (TimestampedKey)o;
        return this.key != null ? this.key.equals(that.key) : that.key == null;
    }

    @Override
    public int hashCode() {
        return this.key.hashCode();
    }
}
