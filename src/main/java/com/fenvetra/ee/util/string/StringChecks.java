package com.fenvetra.ee.util.string;

public final class StringChecks {
    private StringChecks() {
    }
}
