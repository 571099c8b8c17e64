package com.fenvetra.ee.agent.appagent.services.snapshot;

import com.fenvetra.ee.util.collections.CleanableMap;

import java.util.Map;

/**
 * Tells the pooled (cleanable) maps of a snapshot's exit calls from plain ones.
 */
public final class SnapshotMapUtils {

    private SnapshotMapUtils() {
    }

    public static boolean isPooled(Map<?, ?> map) {
        return map instanceof CleanableMap;
    }

    public static boolean isPooledNested(Map<?, ? extends Map<?, ?>> map) {
        return map instanceof CleanableMap;
    }
}
