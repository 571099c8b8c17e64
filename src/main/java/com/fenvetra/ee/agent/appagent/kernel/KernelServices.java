package com.fenvetra.ee.agent.appagent.kernel;

import com.fenvetra.ee.agent.appagent.kernel.spi.AgentLifecycleListener;
import com.fenvetra.ee.agent.appagent.kernel.spi.AgentService;
import com.fenvetra.ee.agent.appagent.kernel.spi.IKernel;
import com.fenvetra.ee.agent.commonservices.EventService;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The kernel's common services: the agent's event service, its first started service and the
 * memory settings (the JVM's agent.memory.* system properties).
 */
public class KernelServices implements com.fenvetra.ee.agent.appagent.kernel.spi.KernelServices
{
    private static final String MEMORY_PREFIX = "agent.memory.";

    private static final KernelServices instance = new KernelServices();

    private final EventService eventService = new EventService();

    private final KernelTimer timer = new KernelTimer();

    public static KernelServices getInstance()
    {
        return instance;
    }

    public EventService getEventService()
    {
        return eventService;
    }

    public KernelTimer getTimer()
    {
        return timer;
    }

    public EventService getSettings()
    {
        return eventService;
    }

    public AgentService getPrimaryService()
    {
        IKernel kernel = AgentKernel.getInstance().kernel();
        AgentLifecycleListener services = kernel == null ? null : kernel.getLifeCycleManager();
        if (services == null || services.getServices() == null)
        {
            return null;
        }
        Iterator<AgentService> it = services.getServices().values().iterator();
        return it.hasNext() ? it.next() : null;
    }

    public Map<String, String> getMemoryConfig()
    {
        Map<String, String> config = new HashMap<String, String>();
        for (String name : System.getProperties().stringPropertyNames())
        {
            if (name.startsWith(MEMORY_PREFIX))
            {
                config.put(name.substring(MEMORY_PREFIX.length()), System.getProperty(name));
            }
        }
        return config;
    }
}
