package com.fenvetra.ee.agent.appagent.services.jmxservice.appserver.common;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;

import com.fenvetra.ee.util.string.StringUtil;

/**
 * The MBeans an object-name pattern matches, and the attributes or operations of them that are
 * excluded (type "operation" names operations, any other type attributes; "*" excludes all).
 */
public class ObjectNameFilter
{
    private static final String OPERATION_TYPE = "operation";

    private static final String ALL = "*";

    private final ObjectName pattern;

    private final Map<String, String> properties = new LinkedHashMap<String, String>();

    private final boolean operations;

    public ObjectNameFilter(String type, String mbean, String attributes) throws MalformedObjectNameException
    {
        this.pattern = new ObjectName(mbean);
        this.operations = OPERATION_TYPE.equalsIgnoreCase(type);
        if (!StringUtil.isEmpty(attributes))
        {
            for (String name : StringUtil.splitOn(attributes, ","))
            {
                String trimmed = name.trim();
                if (trimmed.length() > 0)
                {
                    properties.put(trimmed, trimmed);
                }
            }
        }
    }

    public ObjectName getObjectNameMatcher()
    {
        return pattern;
    }

    public ObjectName getPredicate()
    {
        return pattern;
    }

    public Map<String, String> getProperties()
    {
        return properties;
    }

    public Map<String, String> getExcludedAttributes()
    {
        return operations ? Collections.<String, String>emptyMap() : properties;
    }

    public Map<String, String> getExcludedOperations()
    {
        return operations ? properties : Collections.<String, String>emptyMap();
    }

    public boolean excludesAllAttributes()
    {
        return !operations && properties.containsKey(ALL);
    }

    public boolean excludesAllOperations()
    {
        return operations && properties.containsKey(ALL);
    }
}
