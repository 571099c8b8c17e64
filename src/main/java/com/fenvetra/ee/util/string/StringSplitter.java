package com.fenvetra.ee.util.string;

public final class StringSplitter {
    private StringSplitter() {
    }
}
