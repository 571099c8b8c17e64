package com.fenvetra.protocol;

public class AgentStringUtils {

    /** The first run of digits in the value (an id written inside marks, as {12}), or null when it has none. */
    public static String extractId(String value) {
        if (value == null) {
            return null;
        }
        int start = 0;
        while (start < value.length() && !Character.isDigit(value.charAt(start))) {
            start++;
        }
        int end = start;
        while (end < value.length() && Character.isDigit(value.charAt(end))) {
            end++;
        }
        return start == end ? null : value.substring(start, end);
    }

    /** The value as a backend name: its text without surrounding blanks. */
    public static String normalize(Object value) {
        return value == null ? null : String.valueOf(value).trim();
    }

}
