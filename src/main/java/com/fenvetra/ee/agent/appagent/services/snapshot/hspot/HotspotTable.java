package com.fenvetra.ee.agent.appagent.services.snapshot.hspot;

import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * The hotspots a hotspot service knows, by index (ids are reported negated; both forms find the same entry)
 * and by class and method name.
 */
public class HotspotTable {

    private final ConcurrentMap<Integer, HotspotEntry> byIndex = new ConcurrentHashMap<Integer, HotspotEntry>();
    private final ConcurrentMap<String, HotspotEntry> byName = new ConcurrentHashMap<String, HotspotEntry>();

    public HotspotTable(HotspotService service) {
    }

    private static Integer key(int idx) {
        return idx < 0 ? -idx : idx;
    }

    private static String key(String className, String methodName) {
        return className + '#' + methodName;
    }

    /**
     * @return true if the method was known already
     */
    public boolean add(int idx, String className, String methodName) {
        HotspotEntry entry = new HotspotEntry(key(idx), className, methodName);
        HotspotEntry known = byName.putIfAbsent(key(className, methodName), entry);
        if (known != null) {
            known.setHotspotIndex(key(idx));
            entry = known;
        }
        byIndex.put(key(idx), entry);
        return known != null;
    }

    public HotspotEntry get(int idx) {
        return byIndex.get(key(idx));
    }

    public HotspotEntry find(String className, String methodName) {
        return byName.get(key(className, methodName));
    }

    public int size() {
        return byName.size();
    }

    public Iterator<HotspotEntry> entryIterator() {
        return byName.values().iterator();
    }

    public String toString() {
        return byIndex.keySet().toString();
    }
}
