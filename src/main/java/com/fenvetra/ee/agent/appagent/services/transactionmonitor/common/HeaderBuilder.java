package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builds and parses a correlation header: an ordered list of key/value pairs.
 */
public class HeaderBuilder
{
    public static final Object[] KEY_ARGS = new Object[0];
    public static final Object[] HEADER_NAME_ARGS = new Object[0];
    public static final Object[] DEFAULT_ARGS = new Object[0];
    public static final Object[] PARAM_VALUES = new Object[0];

    private static final char PAIR_SEPARATOR = '*';
    private static final char VALUE_SEPARATOR = '=';

    private final Map<String, String> values = new LinkedHashMap<String, String>();

    public HeaderBuilder()
    {
    }

    public HeaderBuilder(String header)
    {
        parse(header);
    }

    public HeaderBuilder(StringBuilder header)
    {
        this(header == null ? null : header.toString());
    }

    private void parse(String header)
    {
        if (header == null || header.length() == 0) {
            return;
        }
        int start = 0;
        while (start <= header.length()) {
            int end = header.indexOf(PAIR_SEPARATOR, start);
            if (end < 0) {
                end = header.length();
            }
            String pair = header.substring(start, end);
            int eq = pair.indexOf(VALUE_SEPARATOR);
            if (eq > 0) {
                values.put(pair.substring(0, eq), pair.substring(eq + 1));
            } else if (pair.length() > 0) {
                values.put(pair, "");
            }
            start = end + 1;
        }
    }

    public String get(String key)
    {
        return values.get(key);
    }

    public String getValue(String key)
    {
        return values.get(key);
    }

    public String getHeader(String key)
    {
        return values.get(key);
    }

    public Map getValues()
    {
        return values;
    }

    public void put(String key, String value)
    {
        if (key != null && value != null) {
            values.put(key, value);
        }
    }

    public void put(String key, StringBuilder value)
    {
        put(key, value == null ? null : value.toString());
    }

    public void put(String key, long value)
    {
        put(key, String.valueOf(value));
    }

    public String toHeaderString()
    {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : values.entrySet()) {
            if (sb.length() > 0) {
                sb.append(PAIR_SEPARATOR);
            }
            sb.append(e.getKey()).append(VALUE_SEPARATOR).append(e.getValue());
        }
        return sb.toString();
    }

    public String toString()
    {
        return toHeaderString();
    }
}
