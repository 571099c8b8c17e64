package com.fenvetra.ee.agent.appagent.kernel;

import com.fenvetra.ee.agent.appagent.kernel.spi.ServiceBootstrapProvider;
import com.fenvetra.ee.agent.appagent.kernel.spi.StartException;
import com.fenvetra.ee.agent.appagent.kernel.spi.data.ConfigData;
import com.fenvetra.ee.agent.appagent.kernel.spi.data.ServiceConfigEntry;
import com.fenvetra.ee.agent.appagent.services.bciengine.BytecodeInstrumentationEngine;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The agent's start as the JVM makes it (premain), reporting to the controller stand-in of stubs/. */
class JavaAgentTest
{
    static final List<ClassFileTransformer> transformers = new CopyOnWriteArrayList<ClassFileTransformer>();
    static final BlockingQueue<String> controllerLog = new LinkedBlockingQueue<String>();
    static Process controller;

    @BeforeAll
    static void startAgent() throws Exception
    {
        int port;
        try (ServerSocket s = new ServerSocket(0))
        {
            port = s.getLocalPort();
        }
        controller = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
                "-Dagent.controller.port=" + port, "stubs/ControllerStandIn.java").redirectErrorStream(true).start();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(controller.getInputStream())))
            {
                for (String line; (line = in.readLine()) != null; )
                {
                    controllerLog.add(line);
                }
            }
            catch (Exception ignored)
            {
            }
        });
        reader.setDaemon(true);
        reader.start();
        assertTrue(awaitLine("listening on"), "the controller stand-in did not start");
        System.setProperty("agent.controller.port", String.valueOf(port));

        Instrumentation inst = (Instrumentation) Proxy.newProxyInstance(JavaAgentTest.class.getClassLoader(),
                new Class<?>[] {Instrumentation.class}, (proxy, method, args) -> {
                    if (method.getName().equals("addTransformer"))
                    {
                        transformers.add((ClassFileTransformer) args[0]);
                    }
                    return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
                });
        JavaAgent.premain(null, inst);
    }

    @AfterAll
    static void stopController()
    {
        controller.destroy();
    }

    static boolean awaitLine(String text) throws InterruptedException
    {
        long end = System.currentTimeMillis() + 30000;
        for (String line; (line = controllerLog.poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS)) != null; )
        {
            if (line.contains(text))
            {
                return true;
            }
        }
        return false;
    }

    @Test
    void premainStartsKernelAndPutsEngineOnInstrumentation()
    {
        assertNotNull(JavaAgent.getInstance().getKernel());
        assertEquals(1, transformers.size());
        assertTrue(transformers.get(0) instanceof BytecodeInstrumentationEngine);
    }

    @Test
    void kernelRegistersWithController() throws Exception
    {
        assertTrue(awaitLine("/controller/register"), "no registration reached the controller");
    }

    @Test
    void startStopsWhenARequestedServiceDependsOnOneNotRequested()
    {
        ServiceBootstrapProvider services = new ServiceBootstrapProvider()
        {
            public Collection<String> getServices()
            {
                return Set.of("a", "b");
            }

            public Set<String> getServiceIds()
            {
                return Set.of("a", "b");
            }

            public Set<String> getDisabledServiceIds()
            {
                return Set.of();
            }

            public ServiceConfigEntry getServiceDescriptor(String serviceId)
            {
                return new ServiceConfigEntry(new ConfigData(serviceId, null, null, new HashMap<String, String>(), null),
                        serviceId.equals("a") ? Set.of("b") : Set.<String>of(), Set.<String>of());
            }
        };
        ServiceKernel kernel = new ServiceKernel((AgentKernelImpl) JavaAgent.getInstance().getKernel(),
                getClass().getClassLoader(), ".", services);
        assertThrows(StartException.class,
                () -> assertTimeoutPreemptively(Duration.ofSeconds(10), () -> kernel.startServices(Set.of("a"))));
    }
}
