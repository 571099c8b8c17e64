package com.fenvetra.ee.util.javaspecific;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

public final class ReflectionUtil {
    private ReflectionUtil() {
    }

    public static List<Field> getFields(Class<?> type) {
        return Arrays.asList(type.getFields());
    }
}
