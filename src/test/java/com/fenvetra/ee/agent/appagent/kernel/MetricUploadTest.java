package com.fenvetra.ee.agent.appagent.kernel;

import com.fenvetra.ee.agent.appagent.kernel.config.xml.AgentConfiguration;
import com.fenvetra.ee.agent.appagent.kernel.spi.IConfigurationChannel;
import com.fenvetra.ee.agent.resolver.ControllerSettings;
import com.fenvetra.ee.agent.util.LoggerAdapter;
import com.fenvetra.ee.rest.controller.request.BaseRequest;
import com.fenvetra.ee.rest.controller.request.ConfigFetchRequest;
import com.fenvetra.ee.rest.controller.request.RestRequest;
import com.fenvetra.ee.util.spi.ResponseStatus;
import org.apache.log4j.Logger;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.PojoCorrelationInterceptor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService3;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.eum.EUMConfigManager;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The agent's traffic with the controller stand-in of stubs/: the kernel's metric sender's task registering and uploading
 * the node's metrics, among them those the POJO requests made put in the kernel's metric registry, and a configuration set
 * for the node read by the agent's parse into the transaction monitor and applied to the end-user monitoring by the
 * agent's own configuration fetch.
 */
class MetricUploadTest
{
    static final LoggerAdapter LOG = new LoggerAdapter(Logger.getLogger("test"));

    static Process controller;
    static String nodeId;

    /** Starts the agent, and the controller stand-in on the port the agent reads; registers a node with it. */
    @BeforeAll
    static void startStandInAndRegisterNode() throws Exception
    {
        System.setProperty("agent.application.name", "shop");
        System.setProperty("agent.tier.name", "web");
        System.setProperty("agent.node.name", "web-1");
        KernelServiceStarter.kernel();
        controller = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
                "-Dagent.controller.port=" + port(), "stubs/ControllerStandIn.java").redirectErrorStream(true).start();
        controller.getInputStream().read();
        pointAtStandIn();
        KernelServiceStarter.startTransactionMonitor();
        RestRequest registration = ControllerClientProvider.getInstance().createRegistrationRequest(null, -1, "m1", LOG);
        registration.setApplicationName("shop");
        registration.setTierName("web");
        registration.setNodeName("web-1");
        nodeId = String.valueOf(ControllerClientProvider.getInstance()
                .parseRegistrationResponse(registration.send(), LOG).getNodeId());
    }

    @AfterAll
    static void stopStandIn()
    {
        controller.destroy();
    }

    static int port()
    {
        return Integer.parseInt(System.getProperty("agent.controller.port"));
    }

    static void pointAtStandIn()
    {
        BaseRequest.initialize(new ControllerSettings("localhost", port(), false, null, null, null, null, null), LOG, false, null, null, null);
    }

    /** A class the POJO match rule of the test's business transaction names. */
    public static class Till
    {
        public void checkout()
        {
        }
    }

    @Test
    void kernelsSenderTaskRegistersAndUploadsTheMetricsOfTheRequestsMade() throws Exception
    {
        pointAtStandIn();
        Class<?> till = KernelServiceStarter.weavePojoEntryPoint(Till.class, "checkout");
        for (int i = 0; i < 3; i++)
        {
            PojoCorrelationInterceptor entry = new PojoCorrelationInterceptor();
            Object flags = entry.onMethodBegin(new Object(), "shop.Front", "handle", new Object[0], 0);
            till.getMethod("checkout").invoke(till.getDeclaredConstructor().newInstance());
            entry.onMethodEnd(new Object(), null, "shop.Front", "handle", new Object[0], null, flags, 0);
        }
        // the agent's own registration, as its reconfigure task runs it, names the node to the sender; then one run of
        // the sender's task, which the kernel's scheduler runs each minute
        ((AgentConfiguration) JavaAgent.getInstance().getKernel().getConfigManager().getIConfigChannel()).refreshConfiguration();
        KernelServiceStarter.kernel().getMetricSender().run();

        String status = new String(new URL("http://localhost:" + port() + "/status").openStream().readAllBytes(),
                StandardCharsets.UTF_8);
        assertTrue(status.matches("(?s).*\nmetrics [1-9]\n.*node " + nodeId + " shop/web/web-1 .* metricValues=[1-9].*"), status);
    }

    @Test
    void configurationFetchedFromTheControllerReachesTheTransactionMonitor() throws Exception
    {
        pointAtStandIn();
        RestRequest admin = new RestRequest(null, -1, "/admin/config", LOG);
        admin.setArgument("nodeId", nodeId);
        admin.setArgument("configurationsTimestamp", "77");
        Map<String, String> bt = new HashMap<String, String>();
        bt.put("id", "42");
        bt.put("enabledForEUM", "true");
        admin.addElement("btConfiguration", bt);
        admin.addElement("applicationConfiguration", Collections.singletonMap("lastModificationTimestamp", "88"));
        admin.addElement("eumConfiguration", Collections.singletonMap("globalAccountName", "acct-1"));
        assertFalse(admin.send().hasError());

        RestRequest fetch = new RestRequest(null, -1, RestRequest.CONFIG_PATH, LOG);
        fetch.setArgument("nodeId", nodeId);
        assertFalse(EUMConfigManager.getInstance().getTransactionIds().isEnabled(42));
        RestRequest answer = RestRequest.parse(fetch.send().getContent(), LOG);
        // the handler is registered with the channel under an empty name that the next listener takes (TransactionMonitorService3:743-744)
        TransactionMonitorService3.getConfigHandler().handleConfigResponse(answer);
        assertTrue(EUMConfigManager.getInstance().getTransactionIds().isEnabled(42));
        // the agent's own fetch, as its reconfigure task runs it: the channel registers the node, fetches and hands the answer on
        ((AgentConfiguration) JavaAgent.getInstance().getKernel().getConfigManager().getIConfigChannel()).refreshConfiguration();
        assertEquals(88, EUMConfigManager.getInstance().getLastModified());
        assertEquals("acct-1", EUMConfigManager.getGlobalAccountName());
    }

    @Test
    void unreachableControllerGivesAnErrorStatusAndNoAnswer() throws Exception
    {
        int port;
        try (ServerSocket s = new ServerSocket(0))
        {
            port = s.getLocalPort();
        }
        BaseRequest.initialize(new ControllerSettings("localhost", port, false, null, null, null, null, null), LOG, false, null, null, null);
        IConfigurationChannel channel = (IConfigurationChannel) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {IConfigurationChannel.class}, (proxy, method, args) -> method.getReturnType() == boolean.class ? false : null);
        MetricRegistrationSender sender = new MetricRegistrationSender(channel, LOG, 0, null, null);
        assertFalse(sender.isReportingEnabled());
        ResponseStatus status = ((ConfigFetchRequest) sender.buildMetricRequest()).createStatus();
        assertTrue(status.hasError());
        assertNull(sender.buildRequestFor(status));
    }
}
