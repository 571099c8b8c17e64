package com.fenvetra.ee.util.collections.bounded;

/**
 * Thrown when an element would take a bounded collection over its bound.
 */
public class BoundsExceededException extends RuntimeException {

    public BoundsExceededException(String message) {
        super(message);
    }
}
