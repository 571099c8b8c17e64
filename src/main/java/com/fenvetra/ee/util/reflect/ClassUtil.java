package com.fenvetra.ee.util.reflect;

/**
 * Names, loaders and instances of classes.
 */
public final class ClassUtil {

    private ClassUtil() {
    }

    public static String getClassName(Class<?> type) {
        return type == null ? null : type.getName();
    }

    public static String getTypeName(Class<?> type) {
        return type == null ? null : type.getTypeName();
    }

    public static String getSimpleName(Class<?> type) {
        return type == null ? null : type.getSimpleName();
    }

    // the class name without its package
    public static String getShortName(Class<?> type) {
        if (type == null) {
            return null;
        }
        String name = type.getName();
        return name.substring(name.lastIndexOf('.') + 1);
    }

    // the key a class registers its settings under: its name
    public static String keyOf(Class<?> type) {
        return type.getName();
    }

    public static boolean isArrayClass(Class<?> type) {
        return type != null && type.isArray();
    }

    public static ClassLoader getClassLoader(Object instance) {
        return instance == null ? null : instance.getClass().getClassLoader();
    }

    // the class name of the object, or className where there is no object
    public static String resolveClassName(Object instance, String className) {
        return instance != null ? instance.getClass().getName() : className;
    }

    public static Class<?> toClass(Class<?> type) {
        return type;
    }

    public static Class<?> toClass(Object instance) {
        return instance.getClass();
    }

    // a new instance of type, loaded through the class loader of owner
    public static Object newInstance(Class<?> owner, Class<?> type) {
        try {
            return Class.forName(type.getName(), true, owner.getClassLoader()).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(type.getName(), e);
        }
    }
}
