package com.fenvetra.ee.agent.appagent.kernel;

import com.fenvetra.ee.agent.appagent.kernel.spi.AgentService;
import com.fenvetra.ee.agent.appagent.kernel.spi.data.ConfigData;
import com.fenvetra.ee.agent.appagent.kernel.spi.data.ServiceConfigEntry;
import com.fenvetra.ee.agent.appagent.services.bciengine.BytecodeInstrumentationEngine;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService3;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.pojo.PojoMatchPointService;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionEntryPointType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.CustomMatchPointDefinition;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatch;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatchType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.TransactionMatchPointConfig;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.pojo.POJOMatchRule;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.pojo.POJOMatchType;

import java.lang.instrument.Instrumentation;
import java.lang.reflect.Array;
import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.HashMap;

/**
 * Starts the agent as the JVM does (premain, with an instrumentation that loads nothing) and then
 * a service as the kernel starts one of its services list (ServiceKernel.startService): the list
 * itself is not read, its element names being empty strings.
 */
public final class KernelServiceStarter
{
    private static boolean started;

    private KernelServiceStarter()
    {
    }

    public static synchronized ServiceKernel kernel()
    {
        if (!started)
        {
            started = true;
            try (java.net.ServerSocket s = new java.net.ServerSocket(0))
            {
                if (System.getProperty("agent.controller.port") == null)
                {
                    System.setProperty("agent.controller.port", String.valueOf(s.getLocalPort()));
                }
            }
            catch (java.io.IOException e)
            {
                throw new IllegalStateException(e);
            }
            Instrumentation inst = (Instrumentation) Proxy.newProxyInstance(KernelServiceStarter.class.getClassLoader(),
                    new Class<?>[] {Instrumentation.class}, (proxy, method, args) -> method.getReturnType() == boolean.class
                            ? Boolean.FALSE
                            : method.getReturnType().isArray() ? Array.newInstance(method.getReturnType().getComponentType(), 0) : null);
            JavaAgent.premain(null, inst);
        }
        return (ServiceKernel) ((AgentKernelImpl) JavaAgent.getInstance().getKernel()).getLifeCycleManager();
    }

    /**
     * Starts the controller stand-in of stubs/ on a free localhost port and names that port and an application, tier
     * and node to the agent, so that the agent registers; the caller destroys the process.
     */
    public static Process startControllerStandIn() throws java.io.IOException
    {
        int port;
        try (java.net.ServerSocket s = new java.net.ServerSocket(0))
        {
            port = s.getLocalPort();
        }
        Process controller = new ProcessBuilder(java.nio.file.Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
                "-Dagent.controller.port=" + port, "stubs/ControllerStandIn.java").redirectErrorStream(true).start();
        controller.getInputStream().read();
        System.setProperty("agent.controller.port", String.valueOf(port));
        System.setProperty("agent.application.name", "shop");
        System.setProperty("agent.tier.name", "web");
        System.setProperty("agent.node.name", "web-1");
        return controller;
    }

    /** Starts each given service in turn (the bci engine first where a service needs it), then tells the started services all are started. */
    public static AgentService start(Class<?>... services) throws Exception
    {
        AgentService last = startEach(services);
        kernel().notifyServicesStarted();
        return last;
    }

    /**
     * Starts the BCI engine, the snapshot service and the transaction monitor in turn, and does not tell them all are
     * started: the monitor's allServicesStarted stops at its configuration file, whose name is an empty string.
     */
    public static AgentService startTransactionMonitor() throws Exception
    {
        return startEach(com.fenvetra.ee.agent.appagent.services.bciengine.BytecodeInstrumentationEngine.class,
                com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotService.class,
                com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService3.class);
    }

    /**
     * Gives the started monitor's POJO entry point service a match rule on the given class's methods whose names start
     * with each given name, for a business transaction of that name, and loads the class as the monitor's engine weaves it.
     */
    public static Class<?> weavePojoEntryPoint(final Class<?> c, String... methods) throws Exception
    {
        java.util.Set<CustomMatchPointDefinition> definitions = new java.util.HashSet<CustomMatchPointDefinition>();
        for (String method : methods)
        {
            POJOMatchRule rule = new POJOMatchRule();
            rule.setEnabled(true);
            rule.setMatchClassType(POJOMatchType.MATCHES_CLASS);
            rule.setClassMatch(new StringMatch(StringMatchType.EQUALS, c.getName()));
            rule.setMethodMatch(new StringMatch[] {new StringMatch(StringMatchType.STARTSWITH, method)});
            CustomMatchPointDefinition definition = new CustomMatchPointDefinition(method, rule);
            definition.setBusinessTransactionName(method);
            definitions.add(definition);
        }
        PojoMatchPointService pojo = (PojoMatchPointService) TransactionMonitorService3.getEntryPointDef(TransactionEntryPointType.POJO);
        pojo.updateMatchPointConfig(new TransactionMatchPointConfig(true, null, definitions));
        final BytecodeInstrumentationEngine engine = (BytecodeInstrumentationEngine) TransactionMonitorService3.getInstance().getBciEngineContext();
        pojo.start(engine, null);
        return new ClassLoader(c.getClassLoader())
        {
            protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException
            {
                if (!name.equals(c.getName()))
                {
                    return super.loadClass(name, resolve);
                }
                try (java.io.InputStream in = getParent().getResourceAsStream(name.replace('.', '/') + ".class"))
                {
                    byte[] woven = engine.transform(this, name.replace('.', '/'), null, null, in.readAllBytes());
                    return defineClass(name, woven, 0, woven.length);
                }
                catch (java.io.IOException e)
                {
                    throw new ClassNotFoundException(name, e);
                }
            }
        }.loadClass(c.getName());
    }

    private static AgentService startEach(Class<?>... services) throws Exception
    {
        ServiceKernel kernel = kernel();
        AgentService last = null;
        for (Class<?> c : services)
        {
            kernel.startService(c.getName(), new ServiceConfigEntry(new ConfigData(c.getName(), null, null,
                    new HashMap<String, String>(), null), Collections.<String>emptySet(), Collections.<String>emptySet()));
            last = kernel.getServices().get(c.getName());
        }
        return last;
    }
}
