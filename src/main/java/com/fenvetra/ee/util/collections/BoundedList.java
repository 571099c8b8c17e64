package com.fenvetra.ee.util.collections;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A list of samples threads share; its users keep it within their bound by its count.
 */
public class BoundedList<T> {

    private final List<T> items = new CopyOnWriteArrayList<T>();

    public boolean add(T item) {
        return items.add(item);
    }

    public int count() {
        return items.size();
    }

    public List<T> items() {
        return items;
    }
}
