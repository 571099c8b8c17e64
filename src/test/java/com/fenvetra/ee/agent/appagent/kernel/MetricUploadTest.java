package com.fenvetra.ee.agent.appagent.kernel;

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
import org.junit.jupiter.api.Test;

import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.lang.reflect.Proxy;
import java.util.Collections;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The agent's metric sender registering and uploading a node's metrics to the controller stand-in of stubs/. */
class MetricUploadTest
{
    static final LoggerAdapter LOG = new LoggerAdapter(Logger.getLogger("test"));

    /** Starts the controller stand-in on the port the agent reads; gives the id of a node registered with it. */
    static String startStandInAndRegisterNode(Process[] controller) throws Exception
    {
        int port = Integer.parseInt(System.getProperty("agent.controller.port"));
        controller[0] = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
                "-Dagent.controller.port=" + port, "stubs/ControllerStandIn.java").redirectErrorStream(true).start();
        controller[0].getInputStream().read();
        BaseRequest.initialize(new ControllerSettings("localhost", port, false, null, null, null, null, null), LOG, false, null, null, null);
        RestRequest registration = ControllerClientProvider.getInstance().createRegistrationRequest(null, -1, "m1", LOG);
        registration.setApplicationName("shop");
        registration.setTierName("web");
        registration.setNodeName("web-1");
        return String.valueOf(ControllerClientProvider.getInstance()
                .parseRegistrationResponse(registration.send(), LOG).getNodeId());
    }

    @Test
    void kernelsSenderRegistersAndUploadsMetricsOfTheRegisteredNode() throws Exception
    {
        ServiceKernel kernel = KernelServiceStarter.kernel();
        Process[] controller = new Process[1];
        try
        {
            String nodeId = startStandInAndRegisterNode(controller);
            int port = Integer.parseInt(System.getProperty("agent.controller.port"));
            IConfigurationChannel channel = (IConfigurationChannel) Proxy.newProxyInstance(getClass().getClassLoader(),
                    new Class<?>[] {IConfigurationChannel.class}, (proxy, method, args) ->
                            method.getName().equals("getNodeIDString") ? nodeId
                                    : method.getName().equals("getComponentNodeName") ? "web-1" : null);
            MetricRegistrationSender sender = kernel.getMetricSender();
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

            String status = new String(new URL("http://localhost:" + port + "/status").openStream().readAllBytes(),
                    StandardCharsets.UTF_8);
            assertTrue(status.matches("(?s).*\nmetrics 1\n.*node " + nodeId + " shop/web/web-1 .* metricValues=1 .*"), status);
        }
        finally
        {
            controller[0].destroy();
        }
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
