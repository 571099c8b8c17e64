package com.fenvetra.ee.util.collections;

/**
 * Called with each item a collection walk reports, to log it.
 */
public interface ItemCallback {

    void logDebug(Object item);
}
