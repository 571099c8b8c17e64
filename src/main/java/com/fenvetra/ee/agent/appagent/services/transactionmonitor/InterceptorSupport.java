package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.util.reflect.ReflectionUtil;

import java.util.Map;

/**
 * Reaches the carrier of a custom correlation in an application object and writes the correlation header into it.
 * While it does, the custom correlation interceptors on the same thread stand aside.
 */
final class InterceptorSupport {
    private static final ThreadLocal<Boolean> suppressed = new ThreadLocal<Boolean>();

    private InterceptorSupport() {
    }

    /** Whether the current thread is writing a correlation header (the calls it makes are not intercepted). */
    static boolean isSuppressed() {
        return Boolean.TRUE.equals(suppressed.get());
    }

    /** The object the access path leads to from the given one. */
    static Object resolveValue(Object o, TransactionDefinition.AccessType accessType, Object[] accessArguments,
                               String accessPath) {
        if (accessType == TransactionDefinition.AccessType.FIELD) {
            return ReflectionUtil.getNestedFieldValue(o, accessPath);
        }
        int dot = accessPath.lastIndexOf('.');
        Object target = dot < 0 ? o : ReflectionUtil.invokeGetterChain(o, accessPath.substring(0, dot));
        if (target == null) {
            return null;
        }
        Object[] args = accessArguments == null ? new Object[0] : accessArguments;
        Class<?>[] types = new Class<?>[args.length];
        for (int i = 0; i < args.length; i++) {
            types[i] = args[i].getClass();
        }
        return ReflectionUtil.invokeMethod(target, accessPath.substring(dot + 1), types, args);
    }

    /** Writes the value under the name into the carrier that the definition's access path leads to. */
    @SuppressWarnings("unchecked")
    static void setValue(Object o, TransactionDefinition definition, String name, String value) {
        suppressed.set(Boolean.TRUE);
        try {
            Object carrier = definition.getAccessPath() == null || definition.getAccessPath().length() == 0 ? o
                    : resolveValue(o, definition.getAccessType(), definition.getAccessArguments(), definition.getAccessPath());
            if (carrier instanceof Map) {
                ((Map<String, String>) carrier).put(name, value);
            } else {
                ReflectionUtil.setFieldValue(carrier, name, value, false);
            }
        } finally {
            suppressed.remove();
        }
    }
}
