package com.fenvetra.ee.util;

/**
 * Names, keys, ordinals and parsing of enum constants. The two-argument forms take the constant and
 * the constant to name when the first is null.
 */
public final class EnumUtil {

    private EnumUtil() {
    }

    private static String str(Enum<?> e, Enum<?> fallback) {
        Enum<?> v = e != null ? e : fallback;
        return v == null ? null : v.toString();
    }

    public static String nameOf(Enum<?> e, Enum<?> fallback) { return str(e, fallback); }
    public static String name(Enum<?> e, Enum<?> fallback) { return str(e, fallback); }
    public static String getName(Enum<?> e, Enum<?> fallback) { return str(e, fallback); }
    public static String toName(Enum<?> e, Enum<?> fallback) { return str(e, fallback); }
    public static String describe(Enum<?> e, Enum<?> fallback) { return str(e, fallback); }
    public static String displayName(Enum<?> e, Enum<?> fallback) { return str(e, fallback); }
    public static String toDisplayName(Enum<?> e, Enum<?> fallback) { return str(e, fallback); }
    public static String toDisplayString(Enum<?> e, Enum<?> fallback) { return str(e, fallback); }
    public static String toLabel(Enum<?> e, Enum<?> fallback) { return str(e, fallback); }
    public static String labelOf(Enum<?> e, Enum<?> fallback) { return str(e, fallback); }
    public static String toTypeString(Enum<?> e, Enum<?> fallback) { return str(e, fallback); }
    public static String toKey(Enum<?> e, Enum<?> fallback) { return str(e, fallback); }
    public static String keyOf(Enum<?> e, Enum<?> fallback) { return str(e, fallback); }
    public static String keyFor(Enum<?> e, Enum<?> fallback) { return str(e, fallback); }
    public static String lookupKey(Enum<?> e, Enum<?> fallback) { return str(e, fallback); }
    public static String resolve(Enum<?> e, Enum<?> fallback) { return str(e, fallback); }
    public static String mapOf(Enum<?> e, Enum<?> fallback) { return str(e, fallback); }
    public static String orDefault(Enum<?> e, Enum<?> fallback) { return str(e, fallback); }
    public static String valueOrDefault(Enum<?> e, Enum<?> fallback) { return str(e, fallback); }

    public static int getId(Enum<?> e) { return e.ordinal(); }
    public static int index(Enum<?> e) { return e.ordinal(); }
    public static int indexOf(Enum<?> e) { return e.ordinal(); }

    public static int hash(Enum<?> e) { return e == null ? 0 : e.hashCode(); }
    public static int hashOf(Enum<?> e) { return hash(e); }
    public static int hashCodeOf(Enum<?> e) { return hash(e); }

    public static int count(Class<? extends Enum<?>> type) { return type.getEnumConstants().length; }
    public static int countValues(Class<? extends Enum<?>> type) { return count(type); }

    // the constant of type whose name or toString() is value (case ignored), or null
    public static <E extends Enum<E>> E parse(Class<E> type, String value) {
        if (value == null) {
            return null;
        }
        String v = value.trim();
        for (E e : type.getEnumConstants()) {
            if (e.name().equalsIgnoreCase(v) || e.toString().equalsIgnoreCase(v)) {
                return e;
            }
        }
        return null;
    }

    public static <E extends Enum<E>> E parseEnum(Class<E> type, String value) { return parse(type, value); }
    public static <E extends Enum<E>> E fromName(Class<E> type, String value) { return parse(type, value); }
    public static <E extends Enum<E>> E fromValue(Class<E> type, String value) { return parse(type, value); }
    public static <E extends Enum<E>> E toEnum(Class<E> type, String value) { return parse(type, value); }
    public static <E extends Enum<E>> E valueOf(Class<E> type, String value) { return parse(type, value); }
}
