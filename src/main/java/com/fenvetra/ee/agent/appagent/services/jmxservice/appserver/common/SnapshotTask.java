package com.fenvetra.ee.agent.appagent.services.jmxservice.appserver.common;

import java.lang.management.ManagementFactory;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.management.MBeanAttributeInfo;
import javax.management.MBeanServer;
import javax.management.MBeanServerFactory;
import javax.management.ObjectName;

import com.fenvetra.ee.util.javaspecific.TaskRunnable;
import org.apache.log4j.Logger;

/**
 * Writes, once, a snapshot of the MBeans whose names match {@link #pattern} (all MBeans when it
 * is not set) with their attribute values to the log, headed by the node's and runtime's info.
 */
public class SnapshotTask implements TaskRunnable
{
    private static final Logger logger = Logger.getLogger(SnapshotTask.class);

    public static volatile String pattern;

    private final Map<String, String> runtimeInfo;

    private final Map<String, String> nodeInfo;

    public SnapshotTask(Map<String, String> runtimeInfo, Map<String, String> nodeInfo)
    {
        this.runtimeInfo = runtimeInfo;
        this.nodeInfo = nodeInfo;
    }

    public void run()
    {
        try
        {
            logger.info("MBean snapshot of node " + nodeInfo + ", runtime " + runtimeInfo);
            ObjectName name = pattern == null || pattern.length() == 0 ? null : new ObjectName(pattern);
            List<MBeanServer> servers = new ArrayList<MBeanServer>(MBeanServerFactory.findMBeanServer(null));
            if (servers.isEmpty())
            {
                servers.add(ManagementFactory.getPlatformMBeanServer());
            }
            for (MBeanServer server : servers)
            {
                for (ObjectName objectName : server.queryNames(name, null))
                {
                    StringBuilder line = new StringBuilder(objectName.toString());
                    for (MBeanAttributeInfo attribute : server.getMBeanInfo(objectName).getAttributes())
                    {
                        Object value;
                        try
                        {
                            value = server.getAttribute(objectName, attribute.getName());
                        }
                        catch (Exception e)
                        {
                            value = e;
                        }
                        line.append(' ').append(attribute.getName()).append('=').append(value);
                    }
                    logger.info(line);
                }
            }
        }
        catch (Exception e)
        {
            logger.warn("MBean snapshot failed", e);
        }
    }
}
