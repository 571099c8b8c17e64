package com.fenvetra.ee.agent.appagent.services.jmxservice.appserver.common;

import java.util.Set;

import javax.management.MBeanAttributeInfo;
import javax.management.MBeanServer;
import javax.management.ObjectName;

/**
 * Prints, for the {@link MBeanShell}, the MBeans an object-name pattern matches with the value of
 * the named attribute, or of all their attributes when no attribute is named.
 */
public class MBeanAttributeWriter
{
    public static void processServers(Set<MBeanServer> servers, String attribute, String pattern) throws Exception
    {
        for (MBeanServer server : servers)
        {
            processServer(server, pattern, attribute);
        }
    }

    public static void processServer(MBeanServer server, String pattern, String attribute) throws Exception
    {
        ObjectName query = pattern == null || pattern.length() == 0 ? null : new ObjectName(pattern);
        for (ObjectName name : server.queryNames(query, null))
        {
            System.out.println(name);
            if (attribute != null && attribute.length() > 0)
            {
                System.out.println("  " + attribute + " = " + server.getAttribute(name, attribute));
                continue;
            }
            for (MBeanAttributeInfo info : server.getMBeanInfo(name).getAttributes())
            {
                Object value;
                try
                {
                    value = server.getAttribute(name, info.getName());
                }
                catch (Exception e)
                {
                    value = e;
                }
                System.out.println("  " + info.getName() + " = " + value);
            }
        }
    }
}
