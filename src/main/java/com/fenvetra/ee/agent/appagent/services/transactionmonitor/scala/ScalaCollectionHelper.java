package com.fenvetra.ee.agent.appagent.services.transactionmonitor.scala;

import com.fenvetra.ee.agent.appagent.kernel.config.ValueConverter;
import com.fenvetra.ee.agent.util.reflect.ReflectionUtil;
import org.apache.log4j.Logger;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads and extends Scala collections through reflection, walking them with their iterators.
 */
final class ScalaCollectionHelper {

    private static final Class<?>[] ONE_OBJECT = {Object.class};

    private ScalaCollectionHelper() {
    }

    static List<Object> elements(Logger logger, Object collection) {
        List<Object> elements = new ArrayList<Object>();
        Object iterator = collection == null ? null : ReflectionUtil.invoke(collection, "iterator", true);
        if (iterator == null) {
            if (collection != null) {
                logger.debug("Not an iterable Scala collection: " + collection.getClass().getName());
            }
            return elements;
        }
        while (Boolean.TRUE.equals(ReflectionUtil.invoke(iterator, "hasNext", true))) {
            elements.add(ReflectionUtil.invoke(iterator, "next", true));
        }
        return elements;
    }

    static Object find(Logger logger, Object collection, AttributeNameMatcher matcher) {
        for (Object element : elements(logger, collection)) {
            if (matcher.matches(element)) {
                return element;
            }
        }
        return null;
    }

    static <T> List<T> map(Logger logger, Object collection, ValueConverter<Object, T> converter) {
        List<T> result = new ArrayList<T>();
        for (Object element : elements(logger, collection)) {
            result.add(converter.convert(element));
        }
        return result;
    }

    @SuppressWarnings("unchecked")
    static <T> T[] toArray(Logger logger, Object collection, Class<T> type) {
        List<Object> elements = elements(logger, collection);
        T[] array = (T[]) Array.newInstance(type, elements.size());
        for (int i = 0; i < array.length; i++) {
            array[i] = type.cast(elements.get(i));
        }
        return array;
    }

    /** Adds an element to a mutable Scala collection (its += method). */
    static void append(Logger logger, Object collection, Object element) {
        ReflectionUtil.invokeWithArgs(collection, "$plus$eq", ONE_OBJECT, new Object[] {element});
    }
}
