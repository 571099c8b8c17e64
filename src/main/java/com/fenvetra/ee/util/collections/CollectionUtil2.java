package com.fenvetra.ee.util.collections;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * Creating, copying, converting and printing collections, maps and arrays.
 */
public final class CollectionUtil2 {

    private CollectionUtil2() {
    }

    // ---- printing: arrays, collections and maps as [a, b] and {k=v}, anything else by toString()

    static String render(Object value) {
        if (value == null) {
            return "null";
        }
        if (value.getClass().isArray()) {
            StringBuilder sb = new StringBuilder("[");
            int n = Array.getLength(value);
            for (int i = 0; i < n; i++) {
                if (i > 0) {
                    sb.append(", ");
                }
                sb.append(render(Array.get(value, i)));
            }
            return sb.append(']').toString();
        }
        if (value instanceof Collection) {
            StringBuilder sb = new StringBuilder("[");
            for (Iterator<?> it = ((Collection<?>) value).iterator(); it.hasNext();) {
                sb.append(render(it.next()));
                if (it.hasNext()) {
                    sb.append(", ");
                }
            }
            return sb.append(']').toString();
        }
        if (value instanceof Map) {
            StringBuilder sb = new StringBuilder("{");
            for (Iterator<? extends Map.Entry<?, ?>> it = ((Map<?, ?>) value).entrySet().iterator(); it.hasNext();) {
                Map.Entry<?, ?> e = it.next();
                sb.append(render(e.getKey())).append('=').append(render(e.getValue()));
                if (it.hasNext()) {
                    sb.append(", ");
                }
            }
            return sb.append('}').toString();
        }
        return String.valueOf(value);
    }

    // elements of an array or collection joined by ", "
    static String joinElements(Object value) {
        String s = render(value);
        if (value != null && (value.getClass().isArray() || value instanceof Collection)) {
            return s.substring(1, s.length() - 1);
        }
        return s;
    }

    public static String arrayToString(Object value) { return render(value); }
    public static String describe(Object value) { return render(value); }
    public static String format(Object value) { return render(value); }
    public static String formatArray(Object value) { return render(value); }
    public static String formatMap(Object value) { return render(value); }
    public static String mapToString(Object value) { return render(value); }
    public static String toDebugString(Object value) { return render(value); }
    public static String toDisplayString(Object value) { return render(value); }
    public static String join(Object value) { return joinElements(value); }

    // ---- creating

    public static <T> List<T> newList() {
        return new ArrayList<T>();
    }

    public static <K, V> Map<K, V> newMap() {
        return new HashMap<K, V>();
    }

    @SafeVarargs
    public static <T> Set<T> newSet(T... elements) {
        return new HashSet<T>(Arrays.asList(elements));
    }

    public static <T> List<T> emptyList() {
        return Collections.emptyList();
    }

    public static <K, V> Map<K, V> emptyMap() {
        return Collections.emptyMap();
    }

    public static <T> Set<T> emptySet() {
        return Collections.emptySet();
    }

    public static <T> List<T> asList(T[] array) {
        return array == null ? new ArrayList<T>() : new ArrayList<T>(Arrays.asList(array));
    }

    public static <T> Collection<T> synchronizedCollection(Collection<T> collection) {
        return Collections.synchronizedCollection(collection);
    }

    public static <T> T wrap(T value) {
        return value;
    }

    // ---- copying

    public static <T> List<T> copyList(Collection<? extends T> list) {
        return list == null ? new ArrayList<T>() : new ArrayList<T>(list);
    }

    public static <K, V> Map<K, V> copyMap(Map<? extends K, ? extends V> map) {
        return map == null ? new HashMap<K, V>() : new LinkedHashMap<K, V>(map);
    }

    public static <K, V> Map<K, V> copyOf(Map<? extends K, ? extends V> map) {
        return copyMap(map);
    }

    public static <K> Set<K> keySet(Map<K, ?> map) {
        return new HashSet<K>(map.keySet());
    }

    public static <V> Collection<V> valuesOf(Map<?, V> map) {
        return new ArrayList<V>(map.values());
    }

    public static Map<String, String> toStringMap(Map<?, ?> map) {
        Map<String, String> result = new HashMap<String, String>();
        for (Map.Entry<?, ?> e : map.entrySet()) {
            result.put(String.valueOf(e.getKey()), e.getValue() == null ? null : String.valueOf(e.getValue()));
        }
        return result;
    }

    public static <T> T[] toArray(Collection<? extends T> collection, T[] array) {
        return collection.toArray(array);
    }

    public static <T> T[] copyToArray(Collection<? extends T> collection, T[] array) {
        return collection.toArray(array);
    }

    public static long[] toLongArray(Collection<Long> values) {
        long[] result = new long[values.size()];
        int i = 0;
        for (Long v : values) {
            result[i++] = v.longValue();
        }
        return result;
    }

    // ---- changing

    public static <T> boolean add(Collection<? super T> collection, T element) {
        return collection.add(element);
    }

    public static <T> boolean addToCollection(Collection<? super T> collection, T element) {
        return collection.add(element);
    }

    public static <T> boolean addAll(Collection<? super T> collection, Collection<? extends T> elements) {
        return elements != null && collection.addAll(elements);
    }

    public static <T> boolean addAll(Collection<? super T> collection, T[] elements) {
        return elements != null && Collections.addAll(collection, elements);
    }

    public static <T> boolean appendAll(Collection<? super T> collection, Collection<? extends T> elements) {
        return addAll(collection, elements);
    }

    public static <K, V> void putAll(Map<K, V> map, Map<? extends K, ? extends V> entries) {
        if (entries != null) {
            map.putAll(entries);
        }
    }

    public static <T> T removeAt(List<T> list, int index) {
        return list.remove(index);
    }

    public static <T> void sort(List<T> list, Comparator<? super T> comparator) {
        Collections.sort(list, comparator);
    }

    public static <T> void sort(T[] array, Comparator<? super T> comparator) {
        Arrays.sort(array, comparator);
    }

    // ---- reading

    public static int size(Collection<?> collection) {
        return collection == null ? 0 : collection.size();
    }

    public static int sizeOf(Collection<?> collection) {
        return size(collection);
    }

    public static <T> T orDefault(T value, T defaultValue) {
        return value != null ? value : defaultValue;
    }

    public static int hashCodeOf(Object value) {
        return Objects.hashCode(value);
    }

    public static int hashOf(Object value) {
        return Objects.hashCode(value);
    }

    // true when both are equal, arrays compared element by element
    public static boolean a(Object first, Object second) {
        return Objects.deepEquals(first, second);
    }
}
