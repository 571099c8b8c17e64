package com.fenvetra.ee.agent.appagent.services.jmxservice.appserver.common;

import java.util.List;

import javax.management.MBeanAttributeInfo;
import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.management.openmbean.CompositeData;
import javax.management.openmbean.TabularData;

import com.fenvetra.ee.controller.api.dto.jmx.MBeanAttribute;

/**
 * Reads and converts MBean attribute values: composite attributes are named "attribute.key"
 * (keys of nested composites joined by further dots), and values given as text are converted to
 * the type an attribute or operation parameter declares.
 */
public class JmxAccessor
{
    private static final char KEY_SEPARATOR = '.';

    /** Converts operation parameters given as text to the classes the operation's signature names. */
    public static Object[] convertParams(String[] classNames, Object[] params)
    {
        Object[] converted = new Object[params.length];
        for (int i = 0; i < params.length; i++)
        {
            Object param = params[i];
            converted[i] = param instanceof String && i < classNames.length ? convert((String) param, classNames[i]) : param;
        }
        return converted;
    }

    /** Converts the text of a value to set to the type the MBean declares for the attribute. */
    public static Object toAttributeValue(String attributeName, String value, ObjectName name, MBeanServer server) throws Exception
    {
        for (MBeanAttributeInfo info : server.getMBeanInfo(name).getAttributes())
        {
            if (info.getName().equals(attributeName))
            {
                return convert(value, info.getType());
            }
        }
        return value;
    }

    /** Adds the attribute, or each leaf of a composite or tabular attribute, to the list. */
    public static void collectAttributes(String name, Object value, List attributes, MBeanAttributeInfo info)
    {
        if (value instanceof CompositeData)
        {
            CompositeData data = (CompositeData) value;
            for (String key : data.getCompositeType().keySet())
            {
                collectAttributes(name + KEY_SEPARATOR + key, data.get(key), attributes, info);
            }
        }
        else if (value instanceof TabularData)
        {
            for (Object row : ((TabularData) value).values())
            {
                collectAttributes(name, row, attributes, info);
            }
        }
        else
        {
            attributes.add(new MBeanAttribute(name, info.getType(), String.valueOf(value)));
        }
    }

    public static boolean isCompositeAttribute(MBeanServer server, String attributeName, ObjectName name) throws Exception
    {
        if (attributeName.indexOf(KEY_SEPARATOR) < 0)
        {
            return false;
        }
        for (MBeanAttributeInfo info : server.getMBeanInfo(name).getAttributes())
        {
            if (info.getName().equals(attributeName))
            {
                return false;
            }
        }
        return true;
    }

    public static Object getCompositeAttribute(MBeanServer server, String attributeName, ObjectName name) throws Exception
    {
        int dot = attributeName.indexOf(KEY_SEPARATOR);
        Object value = server.getAttribute(name, attributeName.substring(0, dot));
        String path = attributeName.substring(dot + 1);
        while (value instanceof CompositeData)
        {
            CompositeData data = (CompositeData) value;
            if (data.containsKey(path))
            {
                return data.get(path);
            }
            dot = path.indexOf(KEY_SEPARATOR);
            if (dot < 0)
            {
                return null;
            }
            value = data.get(path.substring(0, dot));
            path = path.substring(dot + 1);
        }
        return null;
    }

    public static Object getAttribute(MBeanServer server, String attributeName, ObjectName name) throws Exception
    {
        return server.getAttribute(name, attributeName);
    }

    private static Object convert(String value, String className)
    {
        if (className == null)
        {
            return value;
        }
        if (className.equals("int") || className.equals(Integer.class.getName()))
        {
            return Integer.valueOf(value);
        }
        if (className.equals("long") || className.equals(Long.class.getName()))
        {
            return Long.valueOf(value);
        }
        if (className.equals("boolean") || className.equals(Boolean.class.getName()))
        {
            return Boolean.valueOf(value);
        }
        if (className.equals("double") || className.equals(Double.class.getName()))
        {
            return Double.valueOf(value);
        }
        if (className.equals("float") || className.equals(Float.class.getName()))
        {
            return Float.valueOf(value);
        }
        if (className.equals("short") || className.equals(Short.class.getName()))
        {
            return Short.valueOf(value);
        }
        if (className.equals("byte") || className.equals(Byte.class.getName()))
        {
            return Byte.valueOf(value);
        }
        return value;
    }
}
