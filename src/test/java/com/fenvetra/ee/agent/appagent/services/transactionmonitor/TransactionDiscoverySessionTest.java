package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.kernel.JavaAgent;
import com.fenvetra.ee.agent.appagent.kernel.KernelServiceStarter;
import com.fenvetra.ee.agent.appagent.kernel.config.xml.AgentConfiguration;
import com.fenvetra.ee.agent.util.LoggerAdapter;
import com.fenvetra.ee.rest.controller.request.RestRequest;
import org.apache.log4j.Logger;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * A BT discovery session queued at the controller stand-in of stubs/ and fetched by the kernel's transient event reporter:
 * the session's rule names the POJO requests of Orders.place, which the monitor's own rule weaves, PreviewPlace; the
 * requests still run in their own transaction, and the reporter's next run sends the discovered transaction with its load.
 */
class TransactionDiscoverySessionTest
{
    public static class Orders
    {
        public Object place()
        {
            return TransactionMonitorService3.getInstance().getCurrentTransaction();
        }
    }

    private static Process controller;

    @AfterAll
    static void stopController()
    {
        controller.destroy();
    }

    private static TransactionContext2 place(Class<?> orders) throws Exception
    {
        PojoCorrelationInterceptor entry = new PojoCorrelationInterceptor();
        Object flags = entry.onMethodBegin(new Object(), "shop.Front", "handle", new Object[0], 0);
        Object transaction = orders.getMethod("place").invoke(orders.getDeclaredConstructor().newInstance());
        entry.onMethodEnd(new Object(), null, "shop.Front", "handle", new Object[0], null, flags, 0);
        return (TransactionContext2) transaction;
    }

    @Test
    void discoverySessionNamesRequestsAndSendsTheirLoad() throws Exception
    {
        controller = KernelServiceStarter.startControllerStandIn();
        KernelServiceStarter.startTransactionMonitor();
        Class<?> orders = KernelServiceStarter.weavePojoEntryPoint(Orders.class, "place");
        AgentConfiguration channel = (AgentConfiguration) JavaAgent.getInstance().getKernel().getConfigManager().getIConfigChannel();
        channel.refreshConfiguration();
        place(orders); // before the session: not discovered

        RestRequest admin = new RestRequest(null, -1, "/admin/operation", new LoggerAdapter(Logger.getLogger("test")));
        admin.setArgument("nodeId", String.valueOf(channel.getNodeID()));
        admin.setArgument("operation", "START_BT_DISCOVERY");
        admin.setArgument("sessionType", "BT_DISCOVERY");
        Map<String, String> rule = new LinkedHashMap<String, String>();
        rule.put("type", "discovery");
        rule.put("entryPointType", "POJO");
        rule.put("className", Orders.class.getName());
        rule.put("methodName", "place");
        rule.put("btName", "PreviewPlace");
        admin.addElement("transientParameter", rule);
        assertFalse(admin.send().hasError());

        KernelServiceStarter.kernel().getTransientEventReporter().run();
        assertEquals("place", place(orders).getDescriptor().getInternalName());
        assertEquals("place", place(orders).getDescriptor().getInternalName());
        KernelServiceStarter.kernel().getTransientEventReporter().run();

        String status = new String(new URL("http://localhost:" + System.getProperty("agent.controller.port") + "/status")
                .openStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(status.matches("(?s).*transientResult .*name=PreviewPlace type=POJO load=2 .*"), status);
    }
}
