package com.fenvetra.ee.util.string;

public final class StringUtil {
    private StringUtil() {
    }
}
