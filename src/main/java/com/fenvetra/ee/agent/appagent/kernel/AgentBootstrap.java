package com.fenvetra.ee.agent.appagent.kernel;

import com.fenvetra.ee.agent.appagent.kernel.selfservice.SelfServiceIdentity;
import com.fenvetra.ee.agent.appagent.kernel.spi.AgentKernelException;
import com.fenvetra.ee.agent.appagent.kernel.spi.AgentService;
import com.fenvetra.ee.agent.appagent.services.bciengine.BytecodeInstrumentationEngine;
import com.fenvetra.ee.agent.util.InstrumentationEngine;

import java.io.File;
import java.lang.instrument.Instrumentation;
import java.net.URISyntaxException;

/**
 * Starts the agent's kernel: works out the install and runtime folders from the agent jar's place
 * (or takes the folder it is given), creates the kernel, starts it and registers the shutdown hook
 * that shuts it down.
 */
public class AgentBootstrap
{
    static final String LOGS_DIR_NAME = "logs";

    /** The running kernel; {@link ShutdownThread} shuts it down once and clears it. */
    volatile AgentKernelImpl kernel;

    private final SelfServiceIdentity selfServiceIdentity = new SelfServiceIdentity();

    void start(String installDir, String agentName, Instrumentation instrumentation, String configSource)
            throws AgentKernelException
    {
        String runtimeDir = installDir;
        AgentKernelImpl agentKernel = new AgentKernelImpl(installDir, runtimeDir, null,
                agentName, selfServiceIdentity, configSource);
        agentKernel.setInstrumentation(instrumentation);
        agentKernel.setLogsDir(runtimeDir + File.separator + LOGS_DIR_NAME);
        kernel = agentKernel;
        agentKernel.start();
        installBciEngine(agentKernel, instrumentation);
        Runtime.getRuntime().addShutdownHook(new ShutdownThread(this));
    }

    /**
     * Puts the BCI engine on the JVM's instrumentation, so that the interceptors the services bind
     * are woven into the classes: the engine the kernel started as a service, else the one the
     * transaction kernel makes.
     */
    private static void installBciEngine(AgentKernelImpl agentKernel, Instrumentation instrumentation)
    {
        if (instrumentation == null)
        {
            return;
        }
        for (AgentService service : agentKernel.getLifeCycleManager().getServices().values())
        {
            if (service instanceof BytecodeInstrumentationEngine)
            {
                ((BytecodeInstrumentationEngine) service).install(instrumentation);
                return;
            }
        }
        InstrumentationEngine engine = AgentContext.getInstance().transactionKernel()
                .createBciEngine(agentKernel.getInstallDir(), agentKernel.getAgentRuntimeDir());
        if (engine instanceof BytecodeInstrumentationEngine)
        {
            ((BytecodeInstrumentationEngine) engine).install(instrumentation);
        }
    }

    SelfServiceIdentity getSelfServiceIdentity()
    {
        return selfServiceIdentity;
    }

    /**
     * The folder of the agent jar: the agent's install folder, and its runtime folder.
     */
    static String getInstallDir()
    {
        File location = getAgentLocation();
        return (location.isDirectory() ? location : location.getParentFile()).getAbsolutePath();
    }

    /**
     * The agent jar (or the folder of the agent's classes when they are not in a jar).
     */
    private static File getAgentLocation()
    {
        try
        {
            return new File(AgentBootstrap.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        }
        catch (URISyntaxException e)
        {
            throw new IllegalStateException(e);
        }
    }
}
