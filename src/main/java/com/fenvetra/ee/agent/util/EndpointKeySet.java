package com.fenvetra.ee.agent.util;

import java.util.AbstractSet;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/** The keys of the service endpoints of one type; threads share it. */
public class EndpointKeySet<T> extends AbstractSet<T> {

    private final Set<T> keys = ConcurrentHashMap.newKeySet();

    public boolean add(T key) {
        return keys.add(key);
    }

    public boolean remove(Object key) {
        return keys.remove(key);
    }

    public Iterator<T> iterator() {
        return keys.iterator();
    }

    public int size() {
        return keys.size();
    }
}
