package com.fenvetra.ee.agent.util.reflect;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatch;
import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import org.apache.log4j.Logger;

/**
 * Reads fields and calls methods of objects whose classes the agent only knows by name.
 * A member is a field, else a method without parameters, of that name. A path is a list of
 * member names followed one after the other. Failures come as {@link ReflectionException2};
 * the quiet variants (a boolean {@code quiet} or a logger) give null instead.
 * Found fields and methods are kept, by class, until {@link #clearCaches()}.
 */
public final class ReflectionUtil {

    public static final Object[] NO_ARGS = new Object[0];
    public static final Class<?>[] NO_PARAM_TYPES = new Class<?>[0];
    public static final Class<?>[] singleStringParam = {String.class};

    private static final Object NONE = new Object();
    private static final Map<Class<?>, Map<String, Object>> fields = new ConcurrentHashMap<Class<?>, Map<String, Object>>();
    private static final Map<Class<?>, Map<String, Object>> methods = new ConcurrentHashMap<Class<?>, Map<String, Object>>();

    private ReflectionUtil() {
    }

    public static void clearCaches() {
        fields.clear();
        methods.clear();
    }

    // ---- the core -------------------------------------------------------------------------

    private static ReflectionException2 failure(Throwable t) {
        if (t instanceof ReflectionException2) {
            return (ReflectionException2) t;
        }
        if (t instanceof InvocationTargetException && t.getCause() != null) {
            t = t.getCause();
        }
        return new ReflectionException2(t);
    }

    /** The field of that name in the class or its superclasses, made accessible, or null. */
    private static Field field(Class<?> type, String name) {
        if (type == null || name == null) {
            return null;
        }
        Map<String, Object> known = fields.get(type);
        if (known == null) {
            known = new ConcurrentHashMap<String, Object>();
            fields.put(type, known);
        }
        Object f = known.get(name);
        if (f == null) {
            f = NONE;
            for (Class<?> c = type; c != null && f == NONE; c = c.getSuperclass()) {
                try {
                    Field found = c.getDeclaredField(name);
                    found.setAccessible(true);
                    f = found;
                } catch (NoSuchFieldException e) {
                    // look in the superclass
                } catch (RuntimeException e) {
                    // not accessible: look no further up
                    break;
                }
            }
            known.put(name, f);
        }
        return f == NONE ? null : (Field) f;
    }

    private static Field requireField(Class<?> type, String name) {
        Field f = field(type, name);
        if (f == null) {
            throw failure(new NoSuchFieldException(name));
        }
        return f;
    }

    private static boolean fits(Class<?>[] params, Object[] args) {
        int n = args == null ? 0 : args.length;
        if (params.length != n) {
            return false;
        }
        for (int i = 0; i < n; i++) {
            if (args[i] == null) {
                if (params[i].isPrimitive()) {
                    return false;
                }
            } else if (!box(params[i]).isInstance(args[i])) {
                return false;
            }
        }
        return true;
    }

    private static Class<?> box(Class<?> c) {
        if (!c.isPrimitive()) {
            return c;
        }
        if (c == int.class) {
            return Integer.class;
        }
        if (c == long.class) {
            return Long.class;
        }
        if (c == boolean.class) {
            return Boolean.class;
        }
        if (c == byte.class) {
            return Byte.class;
        }
        if (c == short.class) {
            return Short.class;
        }
        if (c == char.class) {
            return Character.class;
        }
        if (c == float.class) {
            return Float.class;
        }
        return c == double.class ? Double.class : Void.class;
    }

    /**
     * The method of that name and parameter types (null: the first whose parameters take the
     * arguments) in the class or its superclasses, made accessible, or null.
     */
    private static Method method(Class<?> type, String name, Class<?>[] params, Object[] args) {
        if (type == null || name == null) {
            return null;
        }
        String key = params == null ? name + '/' + (args == null ? 0 : args.length) + '?' : name + Arrays.toString(params);
        Map<String, Object> known = methods.get(type);
        if (known == null) {
            known = new ConcurrentHashMap<String, Object>();
            methods.put(type, known);
        }
        Object m = known.get(key);
        if (m instanceof Method && params == null && !fits(((Method) m).getParameterTypes(), args)) {
            m = null;
        }
        if (m == null) {
            m = NONE;
            try {
                if (params != null) {
                    m = type.getMethod(name, params);
                } else {
                    for (Method candidate : type.getMethods()) {
                        if (candidate.getName().equals(name) && fits(candidate.getParameterTypes(), args)) {
                            m = candidate;
                            break;
                        }
                    }
                }
            } catch (NoSuchMethodException e) {
                // look among the declared methods
            } catch (RuntimeException e) {
                // look among the declared methods
            }
            for (Class<?> c = type; c != null && m == NONE; c = c.getSuperclass()) {
                for (Method candidate : c.getDeclaredMethods()) {
                    if (candidate.getName().equals(name)
                            && (params == null ? fits(candidate.getParameterTypes(), args)
                                               : Arrays.equals(candidate.getParameterTypes(), params))) {
                        m = candidate;
                        break;
                    }
                }
            }
            if (m != NONE) {
                try {
                    ((Method) m).setAccessible(true);
                } catch (RuntimeException e) {
                    // a public method of a closed module still takes a plain call
                }
            }
            known.put(key, m);
        }
        return m == NONE ? null : (Method) m;
    }

    private static Object call(Class<?> type, Object target, String name, Class<?>[] params, Object[] args) {
        if (type == null) {
            throw failure(new NullPointerException(name));
        }
        Method m = method(type, name, params, args);
        if (m == null) {
            throw failure(new NoSuchMethodException(type.getName() + '.' + name));
        }
        try {
            return m.invoke(Modifier.isStatic(m.getModifiers()) ? null : target, args == null ? NO_ARGS : args);
        } catch (Exception e) {
            throw failure(e);
        } catch (LinkageError e) {
            throw failure(e);
        }
    }

    private static Object call(Object target, String name, Class<?>[] params, Object[] args) {
        if (target == null) {
            throw failure(new NullPointerException(name));
        }
        return call(target.getClass(), target, name, params, args);
    }

    private static Object read(Class<?> type, Object target, String name) {
        Field f = requireField(type, name);
        try {
            return f.get(Modifier.isStatic(f.getModifiers()) ? null : target);
        } catch (Exception e) {
            throw failure(e);
        }
    }

    private static Object read(Object target, String name) {
        if (target == null) {
            throw failure(new NullPointerException(name));
        }
        return read(target.getClass(), target, name);
    }

    /** The field of that name, else the result of the method without parameters of that name. */
    private static Object member(Object target, String name) {
        if (target == null) {
            throw failure(new NullPointerException(name));
        }
        if (field(target.getClass(), name) != null) {
            return read(target, name);
        }
        return call(target, name, NO_PARAM_TYPES, NO_ARGS);
    }

    private static Object fieldPath(Object target, Iterable<String> names) {
        Object value = target;
        for (String name : names) {
            if (value == null) {
                return null;
            }
            value = read(value, name);
        }
        return value;
    }

    private static Object memberPath(Object target, Iterable<String> names) {
        Object value = target;
        for (String name : names) {
            if (value == null) {
                return null;
            }
            value = member(value, name);
        }
        return value;
    }

    private static Object methodPath(Object target, Iterable<String> names) {
        Object value = target;
        for (String name : names) {
            if (value == null) {
                return null;
            }
            value = call(value, name, NO_PARAM_TYPES, NO_ARGS);
        }
        return value;
    }

    private static List<String> split(String dotted) {
        List<String> names = new ArrayList<String>();
        int start = 0;
        for (int i = 0; i <= dotted.length(); i++) {
            if (i == dotted.length() || dotted.charAt(i) == '.') {
                if (i > start) {
                    names.add(dotted.substring(start, i));
                }
                start = i + 1;
            }
        }
        return names;
    }

    private static Object firstMember(Object target, Iterable<String> names) {
        ReflectionException2 last = null;
        for (String name : names) {
            try {
                return member(target, name);
            } catch (ReflectionException2 e) {
                last = e;
            }
        }
        if (last != null) {
            throw last;
        }
        return null;
    }

    // ---- fields ---------------------------------------------------------------------------

    /** The value of the object's field of that name; given a static field and no name, its value. */
    public static Object getFieldValue(Object target, String fieldName) {
        if (fieldName == null && target instanceof Field) {
            try {
                ((Field) target).setAccessible(true);
                return ((Field) target).get(null);
            } catch (Exception e) {
                throw failure(e);
            }
        }
        return read(target, fieldName);
    }

    public static Object getFieldValue(Object target, String fieldName, boolean quiet) {
        try {
            return read(target, fieldName);
        } catch (ReflectionException2 e) {
            if (quiet) {
                return null;
            }
            throw e;
        }
    }

    public static Object getFieldValue(Class<?> type, Object target, String fieldName, boolean quiet) {
        try {
            return read(type, target, fieldName);
        } catch (ReflectionException2 e) {
            if (quiet) {
                return null;
            }
            throw e;
        }
    }

    public static Object getFieldValue(Logger logger, Object target, String fieldName) {
        try {
            return read(target, fieldName);
        } catch (ReflectionException2 e) {
            if (logger != null && logger.isDebugEnabled()) {
                logger.debug(e.getMessage(), e);
            }
            return null;
        }
    }

    public static Object getFieldValueAccessible(Object target, String fieldName, boolean quiet) {
        return getFieldValue(target, fieldName, quiet);
    }

    public static Object findFieldValue(Object target, String fieldName, boolean quiet) {
        return getFieldValue(target, fieldName, quiet);
    }

    public static Object readField(Object target, String fieldName, boolean quiet) {
        return getFieldValue(target, fieldName, quiet);
    }

    public static boolean hasField(Object target, String fieldName) {
        return target != null && field(target.getClass(), fieldName) != null;
    }

    public static Object getField(Object target, String fieldName) {
        return read(target, fieldName);
    }

    public static Object getField(Logger logger, Object target, String fieldName) {
        return getFieldValue(logger, target, fieldName);
    }

    public static Object readField(Object target, String fieldName) {
        return read(target, fieldName);
    }

    public static Object readField(Logger logger, Object target, String fieldName) {
        return getFieldValue(logger, target, fieldName);
    }

    public static Object readField(Class<?> type, Object target, String fieldName) {
        return read(type, target, fieldName);
    }

    public static Object readFieldValue(Object target, String fieldName) {
        return read(target, fieldName);
    }

    public static Object readFieldOrNull(Object target, String fieldName) {
        return target == null ? null : getFieldValue(target, fieldName, true);
    }

    public static Object getDeclaredFieldValue(Object target, String fieldName) {
        return read(target, fieldName);
    }

    public static Object getDeclaredFieldValue(Class<?> type, Object target, String fieldName) {
        return read(type, target, fieldName);
    }

    public static Object getDeclaredFieldValue(Class<?> type, Object target, String fieldName, boolean quiet) {
        return getFieldValue(type, target, fieldName, quiet);
    }

    public static Object getStaticFieldValue(String className, ClassLoader loader, String fieldName) {
        return read(loadClass(className, true, loader), null, fieldName);
    }

    public static Object readStaticMember(String className, String fieldName) {
        return read(loadClass(className, true, Thread.currentThread().getContextClassLoader()), null, fieldName);
    }

    public static void setFieldValue(Object target, String fieldName, Object value, boolean quiet) {
        try {
            if (target == null) {
                throw failure(new NullPointerException(fieldName));
            }
            Field f = requireField(target.getClass(), fieldName);
            f.set(Modifier.isStatic(f.getModifiers()) ? null : target, value);
        } catch (ReflectionException2 e) {
            if (!quiet) {
                throw e;
            }
        } catch (Exception e) {
            if (!quiet) {
                throw failure(e);
            }
        }
    }

    public static void setFieldValue(Object target, Object fieldName, Object value, boolean quiet) {
        setFieldValue(target, String.valueOf(fieldName), value, quiet);
    }

    // ---- members and paths ----------------------------------------------------------------

    public static Object getProperty(Object target, String name) {
        return member(target, name);
    }

    public static Object getPropertyQuietly(Object target, String name) {
        try {
            return member(target, name);
        } catch (ReflectionException2 e) {
            return null;
        }
    }

    public static Object getPropertyValue(Object target, String name) {
        return member(target, name);
    }

    public static Object getValue(Object target, String name) {
        return member(target, name);
    }

    public static Object getValueAs(Object target, String name) {
        return member(target, name);
    }

    public static Object readProperty(Object target, String name) {
        return member(target, name);
    }

    public static Object readMember(Object target, String name) {
        return member(target, name);
    }

    public static Object readValue(Object target, String name) {
        return member(target, name);
    }

    public static Object getMemberValue(Object target, String name) {
        return member(target, name);
    }

    public static Object getNamedValue(Object target, String name) {
        return member(target, name);
    }

    public static Object lookup(Object target, String name) {
        return member(target, name);
    }

    public static Object findMember(Object target, String name) {
        return member(target, name);
    }

    public static Object findValue(Object target, String name, boolean quiet) {
        try {
            return member(target, name);
        } catch (ReflectionException2 e) {
            if (quiet) {
                return null;
            }
            throw e;
        }
    }

    public static Object getObjectValue(Object target, String first, String second) {
        return memberPath(target, Arrays.asList(first, second));
    }

    public static Object getMethodValue(Method method, String first, String second) {
        return memberPath(method, Arrays.asList(first, second));
    }

    public static Object getFieldPath(Object target, String[] names) {
        return fieldPath(target, Arrays.asList(names));
    }

    public static Object findFieldPath(Object target, String[] names) {
        return fieldPath(target, Arrays.asList(names));
    }

    public static Object readFieldPath(Object target, String[] names) {
        return fieldPath(target, Arrays.asList(names));
    }

    public static Object getNestedField(Object target, String[] names) {
        return fieldPath(target, Arrays.asList(names));
    }

    public static Object resolveFieldValue(Object target, String[] names) {
        return fieldPath(target, Arrays.asList(names));
    }

    public static Object getFieldValueByPath(Object target, String[] names) {
        return fieldPath(target, Arrays.asList(names));
    }

    public static Object getFieldValueByPath(Object target, List<String> names) {
        return fieldPath(target, names);
    }

    public static Object getNestedFieldValue(Object target, String dottedPath) {
        return fieldPath(target, split(dottedPath));
    }

    public static Object followPath(Object target, String[] names) {
        return memberPath(target, Arrays.asList(names));
    }

    public static Object getValueByPath(Object target, String[] names) {
        return memberPath(target, Arrays.asList(names));
    }

    public static Object invokeMethodPath(Object target, String[] names) {
        return methodPath(target, Arrays.asList(names));
    }

    public static Object invokeGetterChain(Object target, String[] names) {
        return methodPath(target, Arrays.asList(names));
    }

    public static Object invokeGetterChain(Object target, List<String> names) {
        return methodPath(target, names);
    }

    public static Object invokeGetterChain(Object target, String dottedPath) {
        return methodPath(target, split(dottedPath));
    }

    public static Object invokeGetters(Object target, String dottedPath) {
        return methodPath(target, split(dottedPath));
    }

    public static Object getFirstFieldValue(Object target, List<String> names) {
        for (String name : names) {
            if (target != null && field(target.getClass(), name) != null) {
                return read(target, name);
            }
        }
        throw failure(new NoSuchFieldException(String.valueOf(names)));
    }

    public static Object getFieldValueByNames(Object target, String[] names, Object defaultValue) {
        for (String name : names) {
            if (target != null && field(target.getClass(), name) != null) {
                return read(target, name);
            }
        }
        return defaultValue;
    }

    public static Object getFirstValue(Object target, String[] names) {
        return firstMember(target, Arrays.asList(names));
    }

    public static Object readFirstProperty(Object target, String[] names) {
        return firstMember(target, Arrays.asList(names));
    }

    public static Object invokeFirstMethod(Object target, String[] names) {
        ReflectionException2 last = null;
        for (String name : names) {
            try {
                return call(target, name, NO_PARAM_TYPES, NO_ARGS);
            } catch (ReflectionException2 e) {
                last = e;
            }
        }
        if (last != null) {
            throw last;
        }
        return null;
    }

    /**
     * Evaluates an expression on the object: member names joined by dots, where a name may carry
     * string arguments in brackets, split at commas, as in {@code a.b(x,y)}.
     */
    public static Object evaluate(Object target, String expression) {
        Object value = target;
        int i = 0;
        int n = expression.length();
        while (i < n && value != null) {
            int j = i;
            while (j < n && expression.charAt(j) != '.' && expression.charAt(j) != '(') {
                j++;
            }
            String name = expression.substring(i, j);
            if (j < n && expression.charAt(j) == '(') {
                int close = expression.indexOf(')', j);
                if (close < 0) {
                    close = n;
                }
                String inner = expression.substring(j + 1, close);
                Object[] args = inner.length() == 0 ? NO_ARGS : inner.split(",", -1);
                value = call(value, name, null, args);
                j = Math.min(n, close + 1);
            } else if (name.length() > 0) {
                value = member(value, name);
            }
            i = j < n && expression.charAt(j) == '.' ? j + 1 : j;
        }
        return value;
    }

    public static Object evaluate(Object target, String[] expressions) {
        Object value = target;
        for (String expression : expressions) {
            value = evaluate(value, expression);
        }
        return value;
    }

    public static Object evaluateExpression(Object target, String expression) {
        return evaluate(target, expression);
    }

    /** Evaluates each expression on the object, as {@link #evaluate(Object, String)}. */
    public static void configure(Object target, String[] expressions) {
        for (String expression : expressions) {
            evaluate(target, expression);
        }
    }

    // ---- methods --------------------------------------------------------------------------

    public static Method findMethod(Object target, String methodName) {
        return target == null ? null : method(target instanceof Class ? (Class<?>) target : target.getClass(),
                methodName, NO_PARAM_TYPES, NO_ARGS);
    }

    public static Method findMethod(String className, Object target, Class<?>[] paramTypes) {
        return target == null ? null : method(target.getClass(), className, paramTypes, null);
    }

    public static boolean hasMethod(Class<?> type, String methodName) {
        if (type == null) {
            return false;
        }
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (m.getName().equals(methodName)) {
                    return true;
                }
            }
        }
        for (Method m : type.getMethods()) {
            if (m.getName().equals(methodName)) {
                return true;
            }
        }
        return false;
    }

    public static Object invokeMethod(Object target, String methodName) {
        return call(target, methodName, NO_PARAM_TYPES, NO_ARGS);
    }

    public static Object invokeMethod(Object target, String methodName, Class<?>[] paramTypes, Object[] args) {
        return call(target, methodName, paramTypes, args);
    }

    public static Object invokeMethod(Class<?> type, Object target, String methodName, Class<?>[] paramTypes, Object[] args) {
        return call(type, target, methodName, paramTypes, args);
    }

    /** Calls the method without parameters and notes in the cache the class that declares it. */
    public static Object invokeMethod(Object target, String methodName, ClassCache cache) {
        Object result = call(target, methodName, NO_PARAM_TYPES, NO_ARGS);
        cache.resolved(method(target.getClass(), methodName, NO_PARAM_TYPES, NO_ARGS).getDeclaringClass());
        return result;
    }

    public static Object invokeNoArgMethod(Object target, String methodName) {
        return call(target, methodName, NO_PARAM_TYPES, NO_ARGS);
    }

    public static Object invokeNoArgs(Object target, String methodName) {
        return call(target, methodName, NO_PARAM_TYPES, NO_ARGS);
    }

    public static Object callMethod(Object target, String methodName) {
        return call(target, methodName, NO_PARAM_TYPES, NO_ARGS);
    }

    public static Object callMethodWithArgs(Object target, String methodName, Class<?>[] paramTypes, Object[] args) {
        return call(target, methodName, paramTypes, args);
    }

    public static Object invokeMethodWithArgs(Object target, String methodName, Class<?>[] paramTypes, Object[] args) {
        return call(target, methodName, paramTypes, args);
    }

    public static Object invokeWithArgs(Object target, String methodName, Class<?>[] paramTypes, Object[] args) {
        return call(target, methodName, paramTypes, args);
    }

    public static Object invokeGetter(Object target, String methodName) {
        return call(target, methodName, NO_PARAM_TYPES, NO_ARGS);
    }

    public static Object invokeIntGetter(Object target, String methodName) {
        return call(target, methodName, NO_PARAM_TYPES, NO_ARGS);
    }

    public static Object invoke(Object target, String methodName) {
        return call(target, methodName, NO_PARAM_TYPES, NO_ARGS);
    }

    public static Object invoke(Object target, String methodName, boolean quiet) {
        try {
            return call(target, methodName, NO_PARAM_TYPES, NO_ARGS);
        } catch (ReflectionException2 e) {
            if (quiet) {
                return null;
            }
            throw e;
        }
    }

    public static Object invoke(Logger logger, Object target, String methodName) {
        try {
            return call(target, methodName, NO_PARAM_TYPES, NO_ARGS);
        } catch (ReflectionException2 e) {
            if (logger != null && logger.isDebugEnabled()) {
                logger.debug(e.getMessage(), e);
            }
            return null;
        }
    }

    public static Object invoke(Object target, String methodName, Class<?>[] paramTypes, Object[] args) {
        return call(target, methodName, paramTypes, args);
    }

    public static Object invoke(Class<?> type, Object target, String methodName, Class<?>[] paramTypes, Object[] args) {
        return call(type, target, methodName, paramTypes, args);
    }

    public static Object invokeWithMode(Object target, String methodName, Class<?>[] paramTypes, Object[] args) {
        return call(target, methodName, paramTypes, args);
    }

    public static Object invokeDeclaredMethod(Object target, String methodName) {
        return call(target, methodName, NO_PARAM_TYPES, NO_ARGS);
    }

    public static Object invokeDeclaredMethod(Class<?> type, Object target, String methodName, Class<?>[] paramTypes, Object[] args) {
        return call(type, target, methodName, paramTypes, args);
    }

    public static Object invokeDeclared(Class<?> type, Object target, String methodName, Class<?>[] paramTypes, Object[] args) {
        return call(type, target, methodName, paramTypes, args);
    }

    public static Object invokeOnClass(Class<?> type, Object target, String methodName, Class<?>[] paramTypes, Object[] args) {
        return call(type, target, methodName, paramTypes, args);
    }

    public static Object invokeClassMethod(Class<?> type, Object target, String methodName, Class<?>[] paramTypes, Object[] args) {
        return call(type, target, methodName, paramTypes, args);
    }

    public static Object invokeStatic(Class<?> type, Object target, String methodName, Class<?>[] paramTypes, Object[] args) {
        return call(type, target, methodName, paramTypes, args);
    }

    public static Object invokeFactory(Class<?> type, Object target, String methodName, Class<?>[] paramTypes, Object[] args) {
        return call(type, target, methodName, paramTypes, args);
    }

    public static Object invokeStaticMethod(String className, ClassLoader loader, String methodName) {
        return call(loadClass(className, true, loader), null, methodName, NO_PARAM_TYPES, NO_ARGS);
    }

    // ---- classes --------------------------------------------------------------------------

    public static Class<?> loadClass(String className, boolean initialize, ClassLoader loader) {
        try {
            return Class.forName(className, initialize, loader);
        } catch (ClassNotFoundException e) {
            throw failure(e);
        } catch (LinkageError e) {
            throw failure(e);
        }
    }

    /** Loads the class through the loader of the given class. */
    public static Class<?> loadClass(String className, boolean initialize, Class<?> loadedBy) {
        return loadClass(className, initialize, loadedBy.getClassLoader());
    }

    public static Object newInstance(Class<?> type) {
        try {
            java.lang.reflect.Constructor<?> c = type.getDeclaredConstructor();
            c.setAccessible(true);
            return c.newInstance();
        } catch (Exception e) {
            throw failure(e);
        } catch (LinkageError e) {
            throw failure(e);
        }
    }

    public static Object newInstance(Class<?> type, Class<?>[] paramTypes, Object[] args) {
        try {
            java.lang.reflect.Constructor<?> c = type.getDeclaredConstructor(paramTypes);
            c.setAccessible(true);
            return c.newInstance(args);
        } catch (Exception e) {
            throw failure(e);
        } catch (LinkageError e) {
            throw failure(e);
        }
    }

    public static String getClassName(Object o) {
        return o == null ? null : getClassName(o.getClass());
    }

    public static String getClassName(Class<?> type) {
        return type == null ? null : type.getName();
    }

    /** The class's name without its package. */
    public static String getShortClassName(Class<?> type) {
        if (type == null) {
            return null;
        }
        String name = type.getName();
        return name.substring(name.lastIndexOf('.') + 1);
    }

    public static String getClassKey(Class<?> type) {
        return getClassName(type);
    }

    public static String getTypeName(Object o) {
        return o == null ? null : o.getClass().getName();
    }

    public static String getDisplayName(Class<?> type) {
        return type == null ? null : type.getSimpleName();
    }

    public static String getClassDisplayName(Class<?> type) {
        return getDisplayName(type);
    }

    public static String toDisplayName(Class<?> type) {
        return getDisplayName(type);
    }

    /** The class's name, with its superclasses and interfaces. */
    public static String describeClass(Class<?> type) {
        if (type == null) {
            return null;
        }
        StringBuilder b = new StringBuilder(type.getName());
        for (Class<?> c = type.getSuperclass(); c != null; c = c.getSuperclass()) {
            b.append(" < ").append(c.getName());
        }
        for (Class<?> i : allInterfaces(type)) {
            b.append(" : ").append(i.getName());
        }
        return b.toString();
    }

    public static void logClassHierarchy(Class<?> type) {
        Logger log = Logger.getLogger(ReflectionUtil.class);
        if (log.isDebugEnabled()) {
            log.debug(describeClass(type));
        }
    }

    public static String toDebugString(Object o) {
        return o == null ? String.valueOf(o) : o.getClass().getName() + '@' + Integer.toHexString(System.identityHashCode(o));
    }

    private static List<Class<?>> allInterfaces(Class<?> type) {
        List<Class<?>> all = new ArrayList<Class<?>>();
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            addInterfaces(c, all);
        }
        return all;
    }

    private static void addInterfaces(Class<?> c, List<Class<?>> all) {
        for (Class<?> i : c.getInterfaces()) {
            if (!all.contains(i)) {
                all.add(i);
                addInterfaces(i, all);
            }
        }
    }

    public static boolean extendsClass(Class<?> type, Object className) {
        if (type == null || className == null) {
            return false;
        }
        String name = className.toString();
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            if (c.getName().equals(name)) {
                return true;
            }
        }
        return false;
    }

    public static boolean inheritsFrom(Class<?> type, String className) {
        return extendsClass(type, className);
    }

    public static boolean inheritsFromClass(Class<?> type, String className) {
        return extendsClass(type, className);
    }

    public static boolean matchesClass(String className, Object o) {
        return o != null && className != null && className.equals(o.getClass().getName());
    }

    /** Whether the name of one of the class's superclasses matches. */
    public static boolean matchesSuperClass(Class<?> type, StringMatch match) {
        for (Class<?> c = type == null ? null : type.getSuperclass(); c != null; c = c.getSuperclass()) {
            if (match.matchString(c.getName())) {
                return true;
            }
        }
        return false;
    }

    /** Whether the name of one of the interfaces the class implements matches. */
    public static boolean matchesInterface(Class<?> type, StringMatch match) {
        if (type == null) {
            return false;
        }
        for (Class<?> i : allInterfaces(type)) {
            if (match.matchString(i.getName())) {
                return true;
            }
        }
        return false;
    }

    /** Whether the name of the class, of one of its superclasses or of its interfaces matches. */
    public static boolean matchesType(Class<?> type, StringMatch match) {
        return type != null && (match.matchString(type.getName()) || matchesSuperClass(type, match) || matchesInterface(type, match));
    }

    public static boolean isSubclassOf(Class<?> type, String className) {
        return extendsClass(type, className);
    }

    public static boolean isSuperclassOf(Class<?> type, String className) {
        return extendsClass(type, className);
    }

    public static boolean implementsInterface(Class<?> type, Object interfaceName) {
        if (type == null || interfaceName == null) {
            return false;
        }
        String name = interfaceName.toString();
        for (Class<?> i : allInterfaces(type)) {
            if (i.getName().equals(name)) {
                return true;
            }
        }
        return false;
    }

    public static boolean inheritsInterface(Class<?> type, Object interfaceName) {
        return implementsInterface(type, interfaceName);
    }

    public static boolean isImplementorOf(Class<?> type, String interfaceName) {
        return implementsInterface(type, interfaceName);
    }

    public static boolean isAssignableTo(Class<?> type, String className) {
        return extendsClass(type, className) || implementsInterface(type, className);
    }

    public static boolean isSubtypeOf(Class<?> type, String className) {
        return isAssignableTo(type, className);
    }

    public static boolean isInstanceOf(String className, Object o) {
        return o != null && isAssignableTo(o.getClass(), className);
    }

    public static boolean isInstanceOf(Class<?> type, Object o) {
        return type != null && type.isInstance(o);
    }

    public static boolean isInstance(Class<?> type, Object o) {
        return isInstanceOf(type, o);
    }

    // ---- annotations ----------------------------------------------------------------------

    private static Annotation annotation(Annotation[] annotations, String typeName) {
        for (Annotation a : annotations) {
            if (a.annotationType().getName().equals(typeName)) {
                return a;
            }
        }
        return null;
    }

    public static boolean isMarkedWith(Class<?> type, String annotationName) {
        return type != null && annotation(type.getAnnotations(), annotationName) != null;
    }

    public static boolean hasClassAnnotation(Class<?> type, String annotationName) {
        return isMarkedWith(type, annotationName);
    }

    public static boolean hasAnnotation(Class<?> type, Object annotationName) {
        return annotationName != null && isMarkedWith(type, annotationName.toString());
    }

    /** The value of the attribute of the first of the named annotations the class carries. */
    public static Object getMarkerAttribute(Class<?> type, Set<String> annotationNames, String attribute) {
        for (String name : annotationNames) {
            Annotation a = annotation(type.getAnnotations(), name);
            if (a != null) {
                return call(a.annotationType(), a, attribute, NO_PARAM_TYPES, NO_ARGS);
            }
        }
        return null;
    }

    public static Object getAnnotationValue(Method method, String annotationName, String attribute) {
        Annotation a = annotation(method.getAnnotations(), annotationName);
        return a == null ? null : call(a.annotationType(), a, attribute, NO_PARAM_TYPES, NO_ARGS);
    }
}
