package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.appagent.kernel.ControllerClientProvider;
import com.fenvetra.ee.agent.appagent.kernel.KernelServiceStarter;
import com.fenvetra.ee.agent.appagent.kernel.ServiceKernel;
import com.fenvetra.ee.agent.appagent.kernel.spi.data.ConfigData;
import com.fenvetra.ee.agent.appagent.kernel.spi.data.ServiceConfigEntry;
import com.fenvetra.ee.agent.appagent.kernel.spi.IConfigurationChannel;
import com.fenvetra.ee.agent.appagent.services.bciengine.BytecodeInstrumentationEngine;
import com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotService;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionDescriptor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService3;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionReporter;
import com.fenvetra.ee.agent.resolver.ControllerSettings;
import com.fenvetra.ee.agent.util.LoggerAdapter;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionEntryPointType;
import com.fenvetra.ee.rest.controller.request.BaseRequest;
import com.fenvetra.ee.rest.controller.request.RestRequest;
import com.fenvetra.ee.util.spi.TaskScheduler;
import org.apache.log4j.Logger;
import org.junit.jupiter.api.Test;

import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * A business transaction the agent found is registered with the controller stand-in of stubs/: the registry's
 * poll sends it through TransactionConfigFetcher, and the controller's answer gives the transaction its id.
 */
class TransactionRegistrationTest
{
    @Test
    void discoveredTransactionTakesTheIdTheControllerGives() throws Exception
    {
        ServiceKernel kernel = KernelServiceStarter.kernel();
        for (Class<?> service : new Class<?>[] {BytecodeInstrumentationEngine.class, SnapshotService.class, TransactionMonitorService3.class})
        {
            kernel.startService(service.getName(), new ServiceConfigEntry(new ConfigData(service.getName(), null, null,
                    new HashMap<String, String>(), null), Collections.<String>emptySet(), Collections.<String>emptySet()));
        }
        int port;
        try (ServerSocket s = new ServerSocket(0))
        {
            port = s.getLocalPort();
        }
        Process controller = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
                "-Dagent.controller.port=" + port, "stubs/ControllerStandIn.java").redirectErrorStream(true).start();
        try
        {
            controller.getInputStream().read();
            LoggerAdapter log = new LoggerAdapter(Logger.getLogger("test"));
            BaseRequest.initialize(new ControllerSettings("localhost", port, false, null, null, null, null, null), log, false, null, null, null);
            RestRequest registration = ControllerClientProvider.getInstance().createRegistrationRequest(null, -1, "m1", log);
            registration.setApplicationName("shop");
            registration.setTierName("web");
            registration.setNodeName("web-1");
            RestRequest node = ControllerClientProvider.getInstance().parseRegistrationResponse(registration.send(), log);
            String nodeId = String.valueOf(node.getNodeId());
            long tier = Long.parseLong(node.getComponentId());
            IConfigurationChannel channel = (IConfigurationChannel) Proxy.newProxyInstance(getClass().getClassLoader(),
                    new Class<?>[] {IConfigurationChannel.class}, (proxy, method, args) ->
                            method.getName().equals("getNodeIDString") ? nodeId
                                    : method.getName().equals("getMachineID") ? "m1"
                                    : method.getName().equals("getControllerHost") ? "localhost"
                                    : method.getName().equals("getControllerPort") ? port
                                    : method.getName().equals("getComponentID") ? tier
                                    : method.getReturnType() == boolean.class ? Boolean.TRUE : null);
            List<String> reported = new ArrayList<String>();
            TransactionMonitor monitor = TransactionMonitorService3.getContext();
            BusinessTransactionRegistry registry = new BusinessTransactionRegistry(channel, new TransactionReporter()
            {
                public void reportDiscovered(List<String> names)
                {
                    reported.addAll(names);
                }
            }, new TaskScheduler("test", 1), monitor.getExitCallManager(), monitor)
            {
                protected int getMaxTransactions()
                {
                    return 50;
                }
            };

            TransactionDescriptor checkout = registry.getOrCreateDiscovered("checkout", null, TransactionEntryPointType.POJO, null, null, tier);
            assertEquals(1, registry.getPendingCount());
            registry.poll();

            assertEquals(0, registry.getPendingCount());
            assertTrue(checkout.getId() > 0, "no id from the controller");
            assertSame(checkout, registry.getTransactionById(checkout.getId()));
            assertEquals(List.of("checkout"), reported);
        }
        finally
        {
            controller.destroy();
        }
    }
}
