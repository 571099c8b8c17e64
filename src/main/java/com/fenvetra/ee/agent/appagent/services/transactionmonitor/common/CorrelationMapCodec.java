package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import java.util.Map;
import java.util.TreeMap;

/**
 * Writes a map of exit point positions to values into one correlation header field, and reads it back.
 */
public class CorrelationMapCodec
{
    private static final char ENTRY_SEPARATOR = ';';

    private static final char KEY_SEPARATOR = ':';

    /**
     * The map, with the value (when given) at the position given, as one field.
     */
    public static String encode(Map<Integer, String> map, int position, Object value)
    {
        Map<Integer, String> all = new TreeMap<Integer, String>();
        if (map != null) {
            all.putAll(map);
        }
        if (value != null) {
            all.put(position, String.valueOf(value));
        }
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<Integer, String> e : all.entrySet()) {
            if (sb.length() > 0) {
                sb.append(ENTRY_SEPARATOR);
            }
            sb.append(e.getKey()).append(KEY_SEPARATOR).append(e.getValue());
        }
        return sb.toString();
    }

    public static String encode(Map<Integer, String> map, int position, String value)
    {
        return encode(map, position, (Object) value);
    }

    /**
     * The map a field written by encode holds; entries that do not parse are left out.
     */
    public static Map<Integer, String> decode(String field)
    {
        Map<Integer, String> map = new TreeMap<Integer, String>();
        if (field == null || field.length() == 0) {
            return map;
        }
        int start = 0;
        while (start <= field.length()) {
            int end = field.indexOf(ENTRY_SEPARATOR, start);
            if (end < 0) {
                end = field.length();
            }
            String entry = field.substring(start, end);
            int sep = entry.indexOf(KEY_SEPARATOR);
            if (sep > 0) {
                try {
                    map.put(Integer.valueOf(entry.substring(0, sep)), entry.substring(sep + 1));
                } catch (NumberFormatException ignored) {
                    // not an entry of ours
                }
            }
            start = end + 1;
        }
        return map;
    }
}
