package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import java.util.Map;

public class HeaderBuilder
{
    // generated-members
    public static final Object KEY_ARGS = null;

    public static final Object HEADER_NAME_ARGS = null;

    private Map values;

    public static final Object DEFAULT_ARGS = null;

    public static final Object PARAM_VALUES = null;

    public HeaderBuilder(String arg0)
    {
        // GEN-TODO
    }

    public HeaderBuilder(StringBuilder arg0)
    {
        // GEN-TODO
    }

    public String get(String arg0)
    {
        return null; // GEN-TODO
    }

    public Map getValues()
    {
        return values;
    }

    public Object getValue(String arg0)
    {
        return null; // GEN-TODO
    }

    public void put(String arg0, String arg1)
    {
        // GEN-TODO
    }

    public String toHeaderString()
    {
        return null; // GEN-TODO
    }

    public void put(String arg0, StringBuilder arg1)
    {
        // GEN-TODO
    }

    public String getHeader(String arg0)
    {
        return null; // GEN-TODO
    }
}
