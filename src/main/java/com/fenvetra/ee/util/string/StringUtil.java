package com.fenvetra.ee.util.string;

import com.fenvetra.ee.util.logging.AgentLogger;
import com.fenvetra.ee.util.spi.TokenIterator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.StringTokenizer;

/** Null-safe string tests, parsing with defaults, splitting and joining. */
public final class StringUtil {

    public static final String[] EMPTY_STRING_ARRAY = new String[0];

    private static final String LIST_SEPARATOR = ",";

    /** Gives the value of a named variable of a template. */
    public interface VariableResolver {
        String resolve(String name);
    }

    private StringUtil() {
    }

    // ---- tests

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNullOrEmpty(String s) {
        return isEmpty(s);
    }

    public static boolean isNotEmpty(String s) {
        return !isEmpty(s);
    }

    public static boolean isBlank(String s) {
        return s == null || s.trim().length() == 0;
    }

    public static boolean areEqual(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    public static boolean a(String a, String b) {
        return areEqual(a, b);
    }

    public static boolean b(String a, String b) {
        return areEqual(a, b);
    }

    public static boolean equalsSafe(String a, String b) {
        return areEqual(a, b);
    }

    public static boolean equalsValue(String a, String b) {
        return areEqual(a, b);
    }

    public static boolean isEqual(String a, CharSequence b) {
        return a == null ? b == null : b != null && a.contentEquals(b);
    }

    public static boolean equalsIgnoreCase(String a, String b) {
        return a == null ? b == null : a.equalsIgnoreCase(b);
    }

    public static boolean matches(Object value, String other) {
        return value != null && value.toString().equalsIgnoreCase(other);
    }

    public static boolean startsWith(String s, CharSequence prefix) {
        return s != null && prefix != null && s.startsWith(prefix.toString());
    }

    public static boolean isNumber(String s) {
        if (isBlank(s)) {
            return false;
        }
        try {
            Double.parseDouble(s.trim());
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public static boolean isTrue(String s) {
        return s != null && Boolean.parseBoolean(s.trim());
    }

    public static boolean isTrue(String s, boolean defaultValue) {
        return parseBoolean(s, defaultValue);
    }

    // ---- defaults

    public static String defaultIfEmpty(String s, String defaultValue) {
        return isEmpty(s) ? defaultValue : s;
    }

    public static String defaultIfNull(String s, String defaultValue) {
        return s == null ? defaultValue : s;
    }

    public static String valueOrDefault(String s, String defaultValue) {
        return s == null ? defaultValue : s;
    }

    public static String toText(Object value) {
        return value == null ? null : value.toString();
    }

    // ---- parsing

    public static boolean parseBoolean(String s, boolean defaultValue) {
        if (isBlank(s)) {
            return defaultValue;
        }
        String v = s.trim();
        if (v.equalsIgnoreCase(Boolean.TRUE.toString())) {
            return true;
        }
        if (v.equalsIgnoreCase(Boolean.FALSE.toString())) {
            return false;
        }
        return defaultValue;
    }

    public static boolean toBoolean(String s, boolean defaultValue) {
        return parseBoolean(s, defaultValue);
    }

    public static boolean parse(String s, boolean defaultValue) {
        return parseBoolean(s, defaultValue);
    }

    public static int parse(String s, int defaultValue) {
        return parseInt(s, defaultValue);
    }

    /** Parses s as the type of defaultValue (Integer, Long or Boolean); defaultValue if it can't. */
    public static Object parse(String s, Object defaultValue) {
        if (defaultValue instanceof Integer) {
            return parseInt(s, (Integer) defaultValue);
        }
        if (defaultValue instanceof Long) {
            return parseLong(s, (Long) defaultValue);
        }
        if (defaultValue instanceof Boolean) {
            return parseBoolean(s, (Boolean) defaultValue);
        }
        return s == null ? defaultValue : s;
    }

    public static int parseInt(String s) {
        return Integer.parseInt(s.trim());
    }

    public static int parseInt(String s, int defaultValue) {
        if (s == null) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static int parseIntOrDefault(String s, int defaultValue) {
        return parseInt(s, defaultValue);
    }

    public static int parseIntOr(String s, int defaultValue) {
        return parseInt(s, defaultValue);
    }

    public static int toInt(String s, int defaultValue) {
        return parseInt(s, defaultValue);
    }

    public static int toInt(String s) {
        return parseInt(s, 0);
    }

    public static Integer toInteger(String s, int defaultValue) {
        return Integer.valueOf(parseInt(s, defaultValue));
    }

    public static int parseIntOrNegative(String s) {
        return parseInt(s, -1);
    }

    public static int toIntOrNegative(String s) {
        return parseInt(s, -1);
    }

    public static long parseLong(String s) {
        return Long.parseLong(s.trim());
    }

    public static long parseLong(String s, long defaultValue) {
        if (s == null) {
            return defaultValue;
        }
        try {
            return Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static double toDouble(String s) {
        return Double.parseDouble(s.trim());
    }

    public static int[] parseIntArray(String s) {
        List<String> parts = split(s);
        int[] values = new int[parts.size()];
        for (int i = 0; i < values.length; i++) {
            values[i] = Integer.parseInt(parts.get(i));
        }
        return values;
    }

    // ---- splitting

    /** The trimmed, non-empty items of a comma-separated list; empty for null. */
    public static List<String> split(String s) {
        return split(s, LIST_SEPARATOR);
    }

    /** The trimmed, non-empty items of s between any of the delimiter characters. */
    public static List<String> split(String s, String delimiters) {
        List<String> items = new ArrayList<String>();
        if (s == null) {
            return items;
        }
        StringTokenizer tokens = new StringTokenizer(s, delimiters);
        while (tokens.hasMoreTokens()) {
            String item = tokens.nextToken().trim();
            if (item.length() > 0) {
                items.add(item);
            }
        }
        return items;
    }

    public static String[] splitOn(String s, String delimiters) {
        return split(s, delimiters).toArray(EMPTY_STRING_ARRAY);
    }

    public static List<String> splitToList(String s) {
        return split(s);
    }

    public static List<String> toList(String s) {
        return split(s);
    }

    public static List<String> parseList(String s) {
        return split(s);
    }

    public static Set<String> splitToSet(String s) {
        return new LinkedHashSet<String>(split(s));
    }

    public static Set<String> toSet(String s) {
        return splitToSet(s);
    }

    public static Set<String> parseSet(String s) {
        return splitToSet(s);
    }

    public static List<Integer> splitList(String s, String delimiters) {
        List<Integer> values = new ArrayList<Integer>();
        for (String item : split(s, delimiters)) {
            values.add(Integer.valueOf(item));
        }
        return values;
    }

    /** The whitespace-separated words of s. */
    public static List<String> tokenize(String s) {
        return split(s, " \t\n\r\f");
    }

    public static TokenIterator tokenize(String s, String delimiters) {
        return new TokenIterator(s, delimiters);
    }

    public static int indexOfDelimiter(String s) {
        return s == null ? -1 : s.indexOf(LIST_SEPARATOR);
    }

    // ---- joining

    public static String join(Collection<?> items) {
        return join(items, LIST_SEPARATOR);
    }

    public static String join(Collection<?> items, String separator) {
        StringBuilder sb = new StringBuilder();
        for (Object item : items) {
            if (sb.length() > 0) {
                sb.append(separator);
            }
            sb.append(item);
        }
        return sb.toString();
    }

    public static String join(Object[] items) {
        return items == null ? null : join(Arrays.asList(items));
    }

    public static String join(int[] items) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < items.length; i++) {
            if (i > 0) {
                sb.append(LIST_SEPARATOR);
            }
            sb.append(items[i]);
        }
        return sb.toString();
    }

    public static String join(long[] items) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < items.length; i++) {
            if (i > 0) {
                sb.append(LIST_SEPARATOR);
            }
            sb.append(items[i]);
        }
        return sb.toString();
    }

    public static String listToString(List<String> items) {
        return items == null ? null : join(items);
    }

    public static String arrayToString(Object[] items) {
        return Arrays.toString(items);
    }

    // ---- shaping

    public static String normalize(String s) {
        return s == null ? null : s.trim();
    }

    public static String truncate(String s, int maxLength) {
        return s == null || s.length() <= maxLength ? s : s.substring(0, maxLength);
    }

    public static void truncate(StringBuilder sb, int maxLength) {
        if (sb.length() > maxLength) {
            sb.setLength(maxLength);
        }
    }

    public static void trimToLength(StringBuilder sb, int maxLength) {
        truncate(sb, maxLength);
    }

    public static void setLength(StringBuilder sb, int length) {
        sb.setLength(length);
    }

    public static int indexOf(StringBuilder sb, String s) {
        return sb.indexOf(s);
    }

    public static String prefix(StringBuilder sb, int end) {
        return sb.substring(0, end);
    }

    public static String substring(StringBuilder sb, int end) {
        return sb.substring(0, end);
    }

    public static String indent(int depth) {
        char[] spaces = new char[Math.max(0, depth) * 2];
        Arrays.fill(spaces, ' ');
        return new String(spaces);
    }

    /** The first count '/'-separated segments of a path. */
    public static String firstSegments(String path, int count) {
        int idx = path.startsWith("/") ? 0 : -1;
        for (int i = 0; i < count; i++) {
            idx = path.indexOf('/', idx + 1);
            if (idx < 0) {
                return path;
            }
        }
        return path.substring(0, idx);
    }

    /** The last count '/'-separated segments of a path. */
    public static String lastSegments(String path, int count) {
        int idx = path.endsWith("/") ? path.length() - 1 : path.length();
        for (int i = 0; i < count; i++) {
            idx = path.lastIndexOf('/', idx - 1);
            if (idx < 0) {
                return path;
            }
        }
        return path.substring(idx + 1);
    }

    public static String getPackageName(String className) {
        int idx = className.lastIndexOf('.');
        return idx < 0 ? "" : className.substring(0, idx);
    }

    /** The name after the last ':' of an id, or the whole id. */
    public static String extractName(String id) {
        int idx = id.lastIndexOf(':');
        return idx < 0 ? id : id.substring(idx + 1);
    }

    /** The class part of a "class#method" or "class.method" display name; null if there is none. */
    public static String a(String displayName, AgentLogger logger) {
        int idx = displayName.lastIndexOf('#');
        if (idx < 0) {
            idx = displayName.lastIndexOf('.');
        }
        if (idx <= 0) {
            if (logger.isDebugEnabled()) {
                logger.debug(displayName);
            }
            return null;
        }
        return displayName.substring(0, idx);
    }

    public static String replaceSpecialChars(String s, char replacement) {
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            sb.append(Character.isLetterOrDigit(c) ? c : replacement);
        }
        return sb.toString();
    }

    /** s without control characters; line breaks are kept when keepLineBreaks. */
    public static String sanitize(String s, boolean keepLineBreaks) {
        if (s == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (!Character.isISOControl(c) || (keepLineBreaks && (c == '\n' || c == '\r'))) {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /** Replaces each ${name} of the template with its value from the resolver. */
    public static String substitute(String template, VariableResolver resolver) {
        StringBuilder sb = new StringBuilder();
        int pos = 0;
        while (true) {
            int start = template.indexOf("${", pos);
            int end = start < 0 ? -1 : template.indexOf('}', start + 2);
            if (end < 0) {
                sb.append(template, pos, template.length());
                return sb.toString();
            }
            sb.append(template, pos, start);
            String value = resolver.resolve(template.substring(start + 2, end));
            sb.append(value == null ? "" : value);
            pos = end + 1;
        }
    }

    public static String formatSize(long bytes) {
        if (bytes < 1024) {
            return bytes + " B";
        }
        String units = "KMGTPE";
        int exp = (int) (Math.log(bytes) / Math.log(1024));
        exp = Math.min(exp, units.length());
        return String.format(Locale.ROOT, "%.1f %sB", bytes / Math.pow(1024, exp), units.charAt(exp - 1));
    }
}
