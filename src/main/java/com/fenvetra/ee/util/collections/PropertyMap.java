package com.fenvetra.ee.util.collections;

/**
 * The properties transactions share through the transaction API.
 */
public interface PropertyMap {
}
