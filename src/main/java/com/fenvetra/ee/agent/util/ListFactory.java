package com.fenvetra.ee.agent.util;

import java.util.ArrayList;
import java.util.List;

/** New lists. */
public final class ListFactory {

    private ListFactory() {
    }

    public static <T> List<T> create() {
        return new ArrayList<T>();
    }

    /** A list that takes no element beyond its bound; its owner and name go in the warning. */
    public static <T> List<T> newBoundedList(int bound, String owner, String name, Object context) {
        return new BoundedQueue<T>(bound, owner, name, context);
    }
}
