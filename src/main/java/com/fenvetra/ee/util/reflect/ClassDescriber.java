package com.fenvetra.ee.util.reflect;

/**
 * Describes a class: its name and the loader that loaded it.
 */
public final class ClassDescriber {

    private ClassDescriber() {
    }

    public static String describe(Class<?> type) {
        if (type == null) {
            return null;
        }
        return type.getName() + "@" + type.getClassLoader();
    }
}
