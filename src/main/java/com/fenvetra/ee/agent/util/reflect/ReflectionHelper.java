package com.fenvetra.ee.agent.util.reflect;

/** Short forms of {@link ReflectionUtil}'s reads and calls. */
public final class ReflectionHelper {

    private ReflectionHelper() {
    }

    public static Object getFieldValue(Object target, String fieldName) {
        return ReflectionUtil.getFieldValue(target, fieldName);
    }

    public static Object getValue(Object target, String name) {
        return ReflectionUtil.getValue(target, name);
    }

    public static Object invokeGetter(Object target, String methodName) {
        return ReflectionUtil.invokeGetter(target, methodName);
    }

    public static Object invokeMethod(Object target, String methodName) {
        return ReflectionUtil.invokeMethod(target, methodName);
    }
}
