package com.fenvetra.ee.agent.appagent.kernel;

import com.fenvetra.ee.agent.AgentInstance;
import com.fenvetra.ee.agent.appagent.kernel.spi.AgentContext;
import com.fenvetra.ee.agent.appagent.kernel.spi.AgentService;
import com.fenvetra.ee.agent.appagent.kernel.spi.AgentServiceContext;
import com.fenvetra.ee.agent.appagent.kernel.spi.EventService;
import com.fenvetra.ee.agent.appagent.kernel.spi.IKernel;
import com.fenvetra.ee.agent.appagent.kernel.spi.KernelServices;
import com.fenvetra.ee.agent.appagent.kernel.spi.NodeConfig;
import com.fenvetra.ee.agent.resolver.IdentityListener;
import com.fenvetra.ee.agent.resolver.ResolverResult;
import com.fenvetra.ee.agent.configuration.ConfigurationManager;
import com.fenvetra.ee.util.spi.TaskScheduler;

import java.lang.instrument.Instrumentation;
import java.util.HashMap;
import java.util.Map;

/**
 * The context the kernel gives its services: the kernel, the JVM's instrumentation, the scheduler,
 * the metric and event services and the other started services. It is itself the scheduler of the
 * agent's runtime tasks, as the services that cast their context find it.
 */
public class AgentContextImpl extends TaskScheduler
        implements AgentContext, AgentKernel2, AgentRuntime, AgentServiceContext
{
    private final ServiceRegistry registry;
    private final Instrumentation instrumentation;
    private final AgentKernelImpl kernel;
    private volatile AgentContext2 metricService;
    private volatile EventService eventService;

    public AgentContextImpl(ServiceRegistry registry, Instrumentation instrumentation, AgentKernelImpl kernel)
    {
        super("agent-runtime-", 1);
        this.registry = registry;
        this.instrumentation = instrumentation;
        this.kernel = kernel;
        com.fenvetra.ee.agent.appagent.kernel.AgentContext.getInstance().setServiceContext(this);
    }

    public IKernel getKernel()
    {
        return kernel;
    }

    public Instrumentation getInstrumentation()
    {
        return instrumentation;
    }

    public TaskScheduler getScheduler()
    {
        return ConfigurationManager.getScheduler();
    }

    public AgentService getService(Class<?> serviceType)
    {
        return registry.getService(serviceType);
    }

    public void setMetricService(AgentContext2 metricService)
    {
        this.metricService = metricService;
        com.fenvetra.ee.agent.appagent.kernel.AgentContext.getInstance().setMetricService(metricService);
    }

    public AgentContext2 getMetricService()
    {
        return metricService;
    }

    public void setEventService(EventService eventService)
    {
        this.eventService = eventService;
    }

    public EventService getEventService()
    {
        return eventService;
    }

    public IKernel getAgentCore()
    {
        return kernel;
    }

    public IKernel getEnvironment()
    {
        return kernel;
    }

    public IKernel getAgent()
    {
        return kernel;
    }

    /** The kernel's metric service, which is also the kernel to the services that cast it so. */
    public IKernel getAgentContext()
    {
        AgentContext2 m = metricService;
        return m instanceof IKernel ? (IKernel) m : kernel;
    }

    public IKernel getAgentEnvironment()
    {
        return kernel;
    }

    public IKernel getAgentDirectories()
    {
        return kernel;
    }

    /**
     * The scheduler of the agent's runtime tasks: this context, which is also the agent's runtime
     * (its identity) and the context its events are sent from, as the services cast it.
     */
    public TaskScheduler getAgentRuntime()
    {
        return this;
    }

    public IdentityListener getIdentity()
    {
        ResolverResult result = AgentInstance.getInstance().getResolverResult();
        return result == null ? null : result.getIdentity();
    }

    public TaskScheduler getConfig()
    {
        return getScheduler();
    }

    public TaskScheduler getTaskScheduler()
    {
        return getScheduler();
    }

    public String getAgentHomeDir()
    {
        return kernel.getInstallDir();
    }

    public String getDataDir()
    {
        return kernel.getAgentRuntimeDir();
    }

    /** The node's application, tier and node names. */
    public Map<String, String> getNodeInfo()
    {
        Map<String, String> info = new HashMap<String, String>();
        ResolverResult result = AgentInstance.getInstance().getResolverResult();
        IdentityListener identity = result == null ? null : result.getIdentity();
        if (identity != null)
        {
            info.put("applicationName", identity.getApplicationName());
            info.put("tierName", identity.getTierName());
            info.put("nodeName", identity.getNodeName());
        }
        return info;
    }

    public Map<String, String> getRuntimeInfo()
    {
        Map<String, String> info = new HashMap<String, String>();
        for (String name : System.getProperties().stringPropertyNames())
        {
            info.put(name, System.getProperty(name));
        }
        return info;
    }

    public Map<String, String> getAgentProperties()
    {
        return getRuntimeInfo();
    }

    public Map<String, String> getServerEnvironment()
    {
        return new HashMap<String, String>(System.getenv());
    }

    public KernelServices getCommonServices()
    {
        return kernel.getLifeCycleManager() == null ? null : kernel.getLifeCycleManager().getCommonServices();
    }

    public NodeConfig getNodeProperties()
    {
        return getCommonServices();
    }
}
