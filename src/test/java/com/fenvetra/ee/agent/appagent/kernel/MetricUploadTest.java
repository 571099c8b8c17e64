package com.fenvetra.ee.agent.appagent.kernel;

import com.fenvetra.ee.agent.appagent.kernel.config.xml.AgentConfiguration;
import com.fenvetra.ee.agent.appagent.kernel.spi.IConfigurationChannel;
import com.fenvetra.ee.agent.resolver.ControllerSettings;
import com.fenvetra.ee.agent.util.LoggerAdapter;
import com.fenvetra.ee.controller.api.constants.MetricClusterRollupType;
import com.fenvetra.ee.controller.api.constants.MetricTimeRollupType;
import com.fenvetra.ee.controller.api.dto.RawMetricIdentifier;
import com.fenvetra.ee.rest.controller.request.BaseRequest;
import com.fenvetra.ee.rest.controller.request.ConfigFetchRequest;
import com.fenvetra.ee.rest.controller.request.MetricSettingsRequest;
import com.fenvetra.ee.rest.controller.request.MetricUploadRequest;
import com.fenvetra.ee.rest.controller.request.RestRequest;
import com.fenvetra.ee.util.spi.ResponseStatus;
import org.apache.log4j.Logger;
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
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The agent's traffic with the controller stand-in of stubs/: the kernel's metric sender registering and uploading a
 * node's metrics, and a configuration set for the node read by the agent's parse into the transaction monitor and applied to
 * the end-user monitoring by the agent's own configuration fetch.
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

    @Test
    void kernelsSenderRegistersAndUploadsMetricsOfTheRegisteredNode() throws Exception
    {
        pointAtStandIn();
        IConfigurationChannel channel = (IConfigurationChannel) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {IConfigurationChannel.class}, (proxy, method, args) ->
                        method.getName().equals("getNodeIDString") ? nodeId
                                : method.getName().equals("getComponentNodeName") ? "web-1" : null);
        MetricRegistrationSender sender = KernelServiceStarter.kernel().getMetricSender();
        sender.onRegistrationComplete(channel);

        RawMetricIdentifier calls = new RawMetricIdentifier();
        calls.setName("calls");
        calls.setTimeRollupType(MetricTimeRollupType.SUM);
        calls.setClusterRollupType(MetricClusterRollupType.COLLECTIVE);
        ConfigFetchRequest metrics = sender.buildRegistrationRequest();
        metrics.reportMetricIdentifiers(Collections.singletonList(calls), sender.getAgentType());
        ResponseStatus registered = metrics.createStatus();
        assertFalse(registered.hasError(), "metric registration failed");
        assertNotNull(sender.fetchConfig(metrics, registered.getContent()));

        MetricUploadRequest upload = sender.buildMetricRequest();
        ((MetricSettingsRequest) upload).storeSettings(Collections.singletonMap("calls", "7"));
        MetricUploadRequest answer = sender.buildRequestFor(((ConfigFetchRequest) upload).createStatus());
        assertNotNull(answer, "no answer to the upload");

        String status = new String(new URL("http://localhost:" + port() + "/status").openStream().readAllBytes(),
                StandardCharsets.UTF_8);
        assertTrue(status.matches("(?s).*\nmetrics 1\n.*node " + nodeId + " shop/web/web-1 .* metricValues=1 .*"), status);
    }

    @Test
    void configurationFetchedFromTheControllerReachesTheTransactionMonitor() throws Exception
    {
        pointAtStandIn();
        KernelServiceStarter.startTransactionMonitor();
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
