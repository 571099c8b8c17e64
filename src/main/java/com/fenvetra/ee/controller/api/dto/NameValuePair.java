package com.fenvetra.ee.controller.api.dto;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

public class NameValuePair {
    public static final NameValuePair[] EMPTY_NAME_VALUE_PAIR_ARRAY = new NameValuePair[0];

    private String name;
    private String value;

    public NameValuePair(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public NameValuePair(String name, long value) {
        this(name, String.valueOf(value));
    }

    public NameValuePair(String name, Object value) {
        this(name, value == null ? null : String.valueOf(value));
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public static NameValuePair[] convertMap(Map<?, ?> map) {
        if (map == null || map.isEmpty()) {
            return EMPTY_NAME_VALUE_PAIR_ARRAY;
        }
        NameValuePair[] pairs = new NameValuePair[map.size()];
        int i = 0;
        for (Map.Entry<?, ?> e : map.entrySet()) {
            pairs[i++] = new NameValuePair(String.valueOf(e.getKey()), e.getValue());
        }
        return pairs;
    }

    public static NameValuePair[] convertMapToOrderedNameValuePairs(Map<?, ?> map) {
        if (map == null || map.isEmpty()) {
            return EMPTY_NAME_VALUE_PAIR_ARRAY;
        }
        Map<String, Object> ordered = new TreeMap<String, Object>();
        for (Map.Entry<?, ?> e : map.entrySet()) {
            ordered.put(String.valueOf(e.getKey()), e.getValue());
        }
        return convertMap(ordered);
    }

    public static Map<String, String> convertNameValuePairsToMap(NameValuePair[] pairs) {
        Map<String, String> map = new LinkedHashMap<String, String>();
        if (pairs != null) {
            for (NameValuePair pair : pairs) {
                if (pair != null) {
                    map.put(pair.getName(), pair.getValue());
                }
            }
        }
        return map;
    }

    @Override
    public String toString() {
        return name + "=" + value;
    }
}
