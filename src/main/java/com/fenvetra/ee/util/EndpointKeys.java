package com.fenvetra.ee.util;

/**
 * Keys of service endpoints: the type a cache is keyed by and ids as numbers.
 */
public final class EndpointKeys {

    private EndpointKeys() {
    }

    public static <T> T toKey(T type) {
        return type;
    }

    public static Long toLong(Object id) {
        if (id == null) {
            return null;
        }
        if (id instanceof Number) {
            return Long.valueOf(((Number) id).longValue());
        }
        return Long.valueOf(id.toString().trim());
    }
}
