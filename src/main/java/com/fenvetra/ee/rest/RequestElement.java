package com.fenvetra.ee.rest;

import java.util.LinkedHashMap;
import java.util.Map;

/** One repeated element of a request: its name and its attributes. */
public class RequestElement
{
    private final String name;
    private final Map<String, String> attributes;

    public RequestElement(String name, Map<String, String> attributes)
    {
        this.name = name;
        this.attributes = new LinkedHashMap<String, String>(attributes);
    }

    public String getName()
    {
        return name;
    }

    public Map<String, String> getAttributes()
    {
        return attributes;
    }

    @Override
    public String toString()
    {
        return name + attributes;
    }
}
