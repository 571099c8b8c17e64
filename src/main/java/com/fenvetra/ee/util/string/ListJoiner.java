package com.fenvetra.ee.util.string;

public final class ListJoiner {
    private ListJoiner() {
    }
}
