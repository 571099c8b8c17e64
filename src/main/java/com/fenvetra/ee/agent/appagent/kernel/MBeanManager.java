package com.fenvetra.ee.agent.appagent.kernel;

import com.fenvetra.ee.agent.appagent.kernel.spi.IDynamicMBeanBase;
import com.fenvetra.ee.agent.appagent.kernel.spi.IDynamicService;
import org.apache.log4j.Logger;

import javax.management.MBeanServer;
import javax.management.MBeanServerFactory;
import javax.management.ObjectName;
import java.lang.management.ManagementFactory;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Registers the dynamic services' MBeans with the platform MBean server and keeps their names.
 */
public class MBeanManager implements MBeanConnector
{
    private static final Logger log = Logger.getLogger(MBeanManager.class);

    private final Map<ObjectName, IDynamicService> registered = new ConcurrentHashMap<ObjectName, IDynamicService>();

    private static MBeanServer server()
    {
        return ManagementFactory.getPlatformMBeanServer();
    }

    /** The MBean server (the platform one among them) that holds the named MBean, or null if none does. */
    public MBeanServer getMBeanServer(ObjectName name)
    {
        server();
        for (MBeanServer s : MBeanServerFactory.findMBeanServer(null))
        {
            if (s.isRegistered(name))
            {
                return s;
            }
        }
        return null;
    }

    /**
     * Registers the MBean under the name.
     *
     * @return the name, or null when it could not be registered now
     */
    public ObjectName registerMBean(IDynamicMBeanBase mbean, ObjectName name, IDynamicService service)
    {
        try
        {
            if (server().isRegistered(name))
            {
                server().unregisterMBean(name);
            }
            server().registerMBean(mbean, name);
            registered.put(name, service);
            return name;
        }
        catch (Exception e)
        {
            log.debug("MBean " + name + " not registered: " + e);
            return null;
        }
    }

    public void deregisterMBean(ObjectName name)
    {
        registered.remove(name);
        try
        {
            if (server().isRegistered(name))
            {
                server().unregisterMBean(name);
            }
        }
        catch (Exception e)
        {
            log.warn("MBean " + name + " not deregistered: " + e);
        }
    }

    public String[] getMBeanServerDomainNames()
    {
        return server().getDomains();
    }

    /** The names of the registered MBeans, comma-separated. */
    public String getMBeanObjectNames()
    {
        StringBuilder sb = new StringBuilder();
        for (ObjectName name : registered.keySet())
        {
            if (sb.length() > 0)
            {
                sb.append(',');
            }
            sb.append(name);
        }
        return sb.toString();
    }
}
