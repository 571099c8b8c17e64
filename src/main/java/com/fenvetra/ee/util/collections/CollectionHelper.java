package com.fenvetra.ee.util.collections;

import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Collection helpers.
 */
public final class CollectionHelper {

    private CollectionHelper() {
    }

    public static <T> boolean addAll(Collection<? super T> collection, Collection<? extends T> elements) {
        return CollectionUtil2.addAll(collection, elements);
    }

    public static <T> List<T> emptyList() {
        return Collections.emptyList();
    }

    public static <T> void sort(List<T> list, Comparator<? super T> comparator) {
        Collections.sort(list, comparator);
    }
}
