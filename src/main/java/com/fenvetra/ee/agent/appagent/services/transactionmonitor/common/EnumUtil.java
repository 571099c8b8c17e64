package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

/**
 * Reads enum constants from configuration text and shows them in messages.
 */
public class EnumUtil
{
    /**
     * The constant of the enum named by the text, ignoring case; null when the text names none.
     */
    public static <E extends Enum<E>> E parse(Class<E> type, String text)
    {
        if (type == null || text == null) {
            return null;
        }
        String name = text.trim();
        for (E constant : type.getEnumConstants()) {
            if (constant.name().equalsIgnoreCase(name)) {
                return constant;
            }
        }
        return null;
    }

    /**
     * The constant's name, or the fallback's when the constant is null.
     */
    public static String toDisplayString(Enum<?> value, Enum<?> fallback)
    {
        Enum<?> shown = value != null ? value : fallback;
        return shown == null ? null : shown.name();
    }
}
