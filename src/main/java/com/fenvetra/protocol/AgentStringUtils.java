package com.fenvetra.protocol;

public class AgentStringUtils {

    /** The id a value carries: its first run of digits (a backend call's "{...}" form, a correlation value). */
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
        return start < end ? value.substring(start, end) : value;
    }

    /** A name as the agent reports it: the value's text without surrounding blanks. */
    public static String normalize(Object value) {
        return value == null ? null : String.valueOf(value).trim();
    }

}
