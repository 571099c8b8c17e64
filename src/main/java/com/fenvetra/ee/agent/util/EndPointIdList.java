package com.fenvetra.ee.agent.util;

import java.util.ArrayList;
import java.util.List;

/** The ids of the service endpoints a request went through. */
public class EndPointIdList {

    private final List<Long> ids = new ArrayList<Long>();

    public int size() {
        return ids.size();
    }

    public long[] toArray() {
        long[] a = new long[ids.size()];
        for (int i = 0; i < a.length; i++) {
            a[i] = ids.get(i);
        }
        return a;
    }
}
