package com.fenvetra.ee.util.javaspecific;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

public final class ClassFieldUtil {
    private ClassFieldUtil() {
    }

    /** The public fields of a class, its inherited ones included. */
    public static List<Field> listFields(Class<?> type) {
        return Arrays.asList(type.getFields());
    }
}
