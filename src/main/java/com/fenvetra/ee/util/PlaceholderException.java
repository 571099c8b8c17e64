package com.fenvetra.ee.util;

/**
 * Thrown when a placeholder in a setting can't be resolved.
 */
public class PlaceholderException extends Exception {

    public PlaceholderException(String message) {
        super(message);
    }
}
