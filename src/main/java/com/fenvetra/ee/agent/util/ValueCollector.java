package com.fenvetra.ee.agent.util;

import java.util.ArrayList;
import java.util.List;

/** Long values gathered in their order. */
public class ValueCollector {

    private final List<Long> values = new ArrayList<Long>();

    public void add(long value) {
        values.add(value);
    }
}
