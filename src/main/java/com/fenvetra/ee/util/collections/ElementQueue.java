package com.fenvetra.ee.util.collections;

/**
 * The root elements of a call or allocation graph, by index.
 */
public interface ElementQueue {

    Object get(int index);

    int size();
}
