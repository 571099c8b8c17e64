package com.fenvetra.ee.agent.util.reflect;

/** Finds classes by name. */
public final class ClassLookup {

    private ClassLookup() {
    }

    private static ClassLoader loader() {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        return loader != null ? loader : ClassLoader.getSystemClassLoader();
    }

    /** Loads the class of that name through the class loader of the given class. */
    public static Class<?> loadClass(Class<?> loadedBy, String className) {
        ClassLoader loader = loadedBy.getClassLoader();
        return ReflectionUtil.loadClass(className, false, loader != null ? loader : loader());
    }
}
