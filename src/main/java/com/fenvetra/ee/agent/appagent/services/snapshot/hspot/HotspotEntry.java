package com.fenvetra.ee.agent.appagent.services.snapshot.hspot;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A method found as a hotspot: its name, the index its interceptor reports it under, and the hits it got.
 */
public class HotspotEntry {

    public final String className;
    public final String methodName;
    private volatile int hotspotIndex;
    private final AtomicInteger hits = new AtomicInteger();
    private final Set<String> recorded = new HashSet<String>();

    public HotspotEntry(int hotspotIndex, String className, String methodName) {
        this.hotspotIndex = hotspotIndex;
        this.className = className;
        this.methodName = methodName;
    }

    public int getHotspotIndex() {
        return hotspotIndex;
    }

    public void setHotspotIndex(int hotspotIndex) {
        this.hotspotIndex = hotspotIndex;
    }

    /**
     * @return true the first time the method is seen in the given class loader, so that each loaded copy of the
     * method is instrumented once
     */
    public synchronized boolean shouldRecord(long classLoaderId, long methodHash) {
        return recorded.add(classLoaderId + ":" + methodHash);
    }

    public void addHits(int count) {
        hits.addAndGet(count);
    }

    public boolean reachedThreshold(int threshold) {
        return hits.get() >= threshold;
    }

    public String toString() {
        return className + "." + methodName + "#" + hotspotIndex;
    }
}
