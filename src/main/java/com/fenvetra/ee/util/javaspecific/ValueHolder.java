package com.fenvetra.ee.util.javaspecific;

import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/** A set of values threads add to without locking. */
public class ValueHolder<T> {
    private final Set<T> values = ConcurrentHashMap.newKeySet();

    public boolean add(T value) {
        return values.add(value);
    }

    public boolean contains(T value) {
        return values.contains(value);
    }

    public void clear() {
        values.clear();
    }

    /** Adds value; returns whether the set changed (false: it was there already). */
    public boolean update(T value) {
        return values.add(value);
    }

    public ObjectIterator<T> iterate() {
        final Iterator<T> it = values.iterator();
        return new ObjectIterator<T>() {
            public boolean hasNext() {
                return it.hasNext();
            }

            public T next() {
                return it.next();
            }

            public void remove() {
                it.remove();
            }
        };
    }
}
