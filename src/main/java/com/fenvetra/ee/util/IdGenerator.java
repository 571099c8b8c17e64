package com.fenvetra.ee.util;

import java.util.UUID;

/**
 * Generates unique names.
 */
public final class IdGenerator {

    private IdGenerator() {
    }

    public static String next() {
        return UUID.randomUUID().toString();
    }
}
