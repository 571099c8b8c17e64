package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.kernel.KernelServiceStarter;
import com.fenvetra.ee.agent.appagent.kernel.spi.data.ConfigData;
import com.fenvetra.ee.agent.appagent.kernel.spi.data.ServiceConfigEntry;
import com.fenvetra.ee.agent.appagent.services.bciengine.BytecodeInstrumentationEngine;
import com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotService;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AbstractTransactionDiscovery;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionEntryPointType;
import org.junit.jupiter.api.Test;

import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.HashMap;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The monitor started as the kernel starts it, with the agent registered at the controller stand-in of stubs/: a POJO
 * entry interceptor called as the BCI engine calls it starts the thread's request, the business transaction that the
 * POJO entry point's discovery names becomes the thread's transaction and is registered with the controller by the
 * monitor's poll, and the controller's answer (TransactionConfigFetcher's update result) gives it its id.
 */
class BusinessTransactionRegistrationTest
{
    @Test
    void discoveredTransactionIsRegisteredWithController() throws Exception
    {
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
            System.setProperty("agent.controller.port", String.valueOf(port));
            System.setProperty("agent.application.name", "shop");
            System.setProperty("agent.tier.name", "web");
            System.setProperty("agent.node.name", "web-1");
            for (Class<?> c : new Class<?>[] {BytecodeInstrumentationEngine.class, SnapshotService.class, TransactionMonitorService3.class})
            {
                KernelServiceStarter.kernel().startService(c.getName(), new ServiceConfigEntry(new ConfigData(c.getName(), null, null,
                        new HashMap<String, String>(), null), Collections.<String>emptySet(), Collections.<String>emptySet()));
            }

            PojoCorrelationInterceptor entry = new PojoCorrelationInterceptor();
            entry.onMethodBegin(new Object(), "shop.Cart", "checkout", new Object[0], 0);
            TransactionState request = TransactionMonitorService3.getInstance().getTransactionState();
            assertEquals(TransactionEntryPointType.POJO, request.getEntryPointType());
            assertSame(entry, request.getAttachment());

            AbstractTransactionDiscovery discovery = (AbstractTransactionDiscovery) TransactionMonitorService3.getEntryPointDef(TransactionEntryPointType.POJO).getResolver();
            TransactionDescriptor checkout = discovery.getOrCreateTransaction("checkout", null, true);
            TransactionMonitorService3.getInstance().begin(checkout);
            assertSame(checkout, TransactionMonitorService3.getInstance().getCurrentTransaction().getDescriptor());
            assertEquals("checkout", checkout.getInternalName());
            String status = "";
            for (long end = System.currentTimeMillis() + 30000; !status.contains("businessTransactions 1") && System.currentTimeMillis() < end; Thread.sleep(500))
            {
                status = new String(new URL("http://localhost:" + port + "/status").openStream().readAllBytes(), StandardCharsets.UTF_8);
            }
            assertTrue(status.contains("businessTransactions 1"), status);
            for (long end = System.currentTimeMillis() + 10000; checkout.getId() <= 0 && System.currentTimeMillis() < end; Thread.sleep(200))
            {
            }
            assertTrue(checkout.getId() > 0, "the controller's answer gave the transaction no id");
        }
        finally
        {
            controller.destroy();
        }
    }
}
