package com.fenvetra.ee.util.string;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

/** Splitting, replacing and matching on literal (not regular-expression) text. */
public final class StringSplitter {
    private StringSplitter() {
    }

    /** The parts of s between occurrences of the literal separator. */
    public static String[] split(String s, String separator) {
        return split(s, separator, 0);
    }

    /** Like split(s, separator), but in at most limit parts when limit > 0 (the last keeps the rest). */
    public static String[] split(String s, String separator, int limit) {
        List<String> parts = new ArrayList<String>();
        if (separator.length() == 0) {
            return new String[] {s};
        }
        int pos = 0;
        int idx;
        while ((limit <= 0 || parts.size() < limit - 1) && (idx = s.indexOf(separator, pos)) >= 0) {
            parts.add(s.substring(pos, idx));
            pos = idx + separator.length();
        }
        parts.add(s.substring(pos));
        return parts.toArray(new String[parts.size()]);
    }

    public static String[] a(String s, String separator) {
        return split(s, separator);
    }

    /** s with every occurrence of the literal target replaced. */
    public static String replace(String s, String target, String replacement) {
        return target.length() == 0 ? s : s.replace(target, replacement);
    }

    public static boolean matchesExact(String s, String name, boolean ignoreCase) {
        return ignoreCase ? s.equalsIgnoreCase(name) : s.equals(name);
    }

    public static boolean matchesPrefix(String s, String prefix, boolean ignoreCase) {
        return s.regionMatches(ignoreCase, 0, prefix, 0, prefix.length());
    }

    /** A pattern matching any of the names; with wildcards, '*' in a name matches any text. */
    public static Pattern buildPattern(Set<String> names, boolean wildcards) {
        StringBuilder sb = new StringBuilder();
        for (String name : names) {
            if (sb.length() > 0) {
                sb.append('|');
            }
            if (wildcards) {
                String[] parts = split(name, "*");
                for (int i = 0; i < parts.length; i++) {
                    if (i > 0) {
                        sb.append(".*");
                    }
                    sb.append(Pattern.quote(parts[i]));
                }
            } else {
                sb.append(Pattern.quote(name));
            }
        }
        return Pattern.compile(sb.toString());
    }
}
