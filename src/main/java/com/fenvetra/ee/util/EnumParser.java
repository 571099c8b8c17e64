package com.fenvetra.ee.util;

/**
 * Parses an enum constant from its name.
 */
public final class EnumParser {

    private EnumParser() {
    }

    public static <E extends Enum<E>> E parse(Class<E> type, String value) {
        return EnumUtil.parse(type, value);
    }
}
