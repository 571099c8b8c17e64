package com.fenvetra.ee.agent.util;

import java.util.ArrayList;
import java.util.List;

/** The int values recorded under one key. */
public class DataRecord {

    private final List<Integer> values = new ArrayList<Integer>();

    public void add(int value) {
        values.add(value);
    }

    public int getCount() {
        return values.size();
    }

    /** The values joined by commas, cut to the length given. */
    public String format(int maxLength) {
        StringBuilder b = new StringBuilder();
        for (Integer v : values) {
            if (b.length() > 0) {
                b.append(',');
            }
            b.append(v);
        }
        return b.length() > maxLength ? b.substring(0, maxLength) : b.toString();
    }
}
