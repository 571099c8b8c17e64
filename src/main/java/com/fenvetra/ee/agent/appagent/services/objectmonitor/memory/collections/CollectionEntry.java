package com.fenvetra.ee.agent.appagent.services.objectmonitor.memory.collections;

import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.Map;

/**
 * A collection that collection monitoring saw, held weakly, with the time it was seen.
 */
public class CollectionEntry {

    private final WeakReference<Object> collection;
    private final long time;

    public CollectionEntry(Object collection, long time) {
        this.collection = new WeakReference<Object>(collection);
        this.time = time;
    }

    public Object getCollection() {
        return collection.get();
    }

    /**
     * @return the number of elements of the collection or map, or -1 when it is gone or of another kind
     */
    public int getSize() {
        Object o = collection.get();
        if (o instanceof Collection) {
            return ((Collection<?>) o).size();
        }
        if (o instanceof Map) {
            return ((Map<?, ?>) o).size();
        }
        return -1;
    }
}
