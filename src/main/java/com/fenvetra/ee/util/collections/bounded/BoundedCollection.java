package com.fenvetra.ee.util.collections.bounded;

/**
 * A collection that holds at most its bound of elements.
 */
public interface BoundedCollection {

    void setBound(int bound);
}
