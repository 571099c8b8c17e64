package com.fenvetra.ee.agent.appagent.kernel;

import com.fenvetra.ee.agent.appagent.kernel.bootimpl.BootState;
import com.fenvetra.ee.agent.appagent.kernel.selfservice.SelfServiceIdentity;
import com.fenvetra.ee.agent.appagent.kernel.spi.AgentKernelException;
import com.fenvetra.ee.agent.appagent.kernel.spi.IKernel;
import com.fenvetra.ee.controller.api.constants.AgentType;
import org.apache.log4j.Logger;

import java.lang.instrument.Instrumentation;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The agent's start: the JVM calls {@link #premain} (the jar's manifest names this class), which
 * starts the kernel through {@link AgentBootstrap}. The one instance gives the services the kernel.
 */
public class JavaAgent
{
    /** The folder under the install folder that holds the agent's settings. */
    public static final String CONFIG_DIR_NAME = "conf";

    private static final Logger log = Logger.getLogger(JavaAgent.class);

    private static volatile JavaAgent instance;

    /** The classes the agent has redefined, by class name. */
    private static final Map<String, Class<?>> modifiedClasses = new ConcurrentHashMap<String, Class<?>>();

    private final AgentBootstrap bootstrap = new AgentBootstrap();

    private volatile Instrumentation instrumentation;

    public JavaAgent()
    {
        instance = this;
    }

    public static void premain(String agentArgs, Instrumentation instrumentation)
    {
        getInstance().start(agentArgs, instrumentation);
    }

    void start(String agentArgs, Instrumentation inst)
    {
        try
        {
            startKernel(AgentBootstrap.getInstallDir(), inst, agentArgs, AgentType.APP_AGENT);
        }
        catch (Throwable t)
        {
            log.error(t.toString(), t);
        }
    }

    /**
     * Starts the kernel with the given install folder; a process that is itself the agent (no
     * premain) passes no instrumentation.
     */
    public void initialize(String installDir, Instrumentation inst, AgentInitContext initContext, AgentType agentType)
            throws AgentKernelException
    {
        startKernel(installDir, inst, null, agentType);
    }

    private void startKernel(String installDir, Instrumentation inst, String configSource, AgentType agentType)
            throws AgentKernelException
    {
        this.instrumentation = inst;
        bootstrap.start(installDir, agentType.name(), inst, configSource);
        BootState.active = true;
    }

    public static synchronized JavaAgent getInstance()
    {
        if (instance == null)
        {
            instance = new JavaAgent();
        }
        return instance;
    }

    public IKernel getKernel()
    {
        return bootstrap.kernel;
    }

    public IKernel getAgentKernel()
    {
        return bootstrap.kernel;
    }

    public IKernel getAgent()
    {
        return bootstrap.kernel;
    }

    public IKernel getServiceContext()
    {
        return bootstrap.kernel;
    }

    public String getAgentInstallDirectory()
    {
        AgentKernelImpl kernel = bootstrap.kernel;
        if (kernel != null)
        {
            return kernel.getInstallDir();
        }
        return AgentBootstrap.getInstallDir();
    }

    public SelfServiceIdentity getSelfServiceIdentity()
    {
        return bootstrap.getSelfServiceIdentity();
    }

    public void updateNodeName(String nodeName)
    {
        AgentKernelImpl kernel = bootstrap.kernel;
        if (kernel != null)
        {
            kernel.setNodeDirName(nodeName);
        }
    }

    /**
     * Whether the start's first poll of the controller waits for its property: it does when the
     * agent runs inside an application's JVM (started through premain), whose main thread waits.
     */
    public boolean isStartupPollGated()
    {
        return instrumentation != null;
    }

    public boolean isJbossEnabled()
    {
        return System.getProperty("jboss.home.dir") != null;
    }

    /**
     * Whether the process itself is the agent (no application started it through premain), so its
     * main thread must stay alive.
     */
    public static boolean keepMainThreadAlive()
    {
        JavaAgent agent = instance;
        return agent == null || agent.instrumentation == null;
    }

    /**
     * Whether the agent runs under a security manager, which restricts what it may read of the JVM.
     */
    @SuppressWarnings("removal")
    public static boolean isRestrictedRuntime()
    {
        return System.getSecurityManager() != null;
    }

    /**
     * Whether the JVM reports the process CPU time in units of 100 nanoseconds (IBM JVMs before Java 7).
     */
    public static boolean isCpuTimeIn100Nanos()
    {
        String vendor = System.getProperty("java.vm.vendor", "");
        String spec = System.getProperty("java.specification.version", "");
        return vendor.contains("IBM") && (spec.equals("1.5") || spec.equals("1.6"));
    }

    public static Map<String, Class<?>> getModifiedClasses()
    {
        return modifiedClasses;
    }
}
