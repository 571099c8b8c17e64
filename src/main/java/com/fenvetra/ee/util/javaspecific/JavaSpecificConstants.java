package com.fenvetra.ee.util.javaspecific;

public final class JavaSpecificConstants {
    /** A long value that was never set. */
    public static final long UNSET_VALUE = -1L;

    private JavaSpecificConstants() {
    }
}
