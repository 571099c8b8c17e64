package com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices;

/** Turns the objects web service frameworks hand over (names, qualified names) into plain strings. */
class ObjectStringConverter
{
    private ObjectStringConverter()
    {
    }

    static String asString(Object value)
    {
        return value == null ? null : value.toString();
    }

    /** A qualified name ("{namespace}local") as its local part; other names as they are, trimmed. */
    static String normalize(String name)
    {
        if (name == null)
        {
            return null;
        }
        String s = name.trim();
        int close = s.indexOf('}');
        if (s.startsWith("{") && close > 0)
        {
            s = s.substring(close + 1);
        }
        return s;
    }
}
