package com.fenvetra.ee.agent.appagent.kernel;

import com.fenvetra.ee.rest.ControllerException;
import com.fenvetra.ee.rest.controller.request.AgentRequest;
import com.fenvetra.ee.rest.controller.request.MetricChannelRequest;
import com.fenvetra.ee.rest.controller.request.RestRequest;
import com.fenvetra.ee.util.logging.AgentLogger;
import com.fenvetra.ee.util.spi.ResponseStatus;

/**
 * Provides the agent's clients of the controller: the channel snapshots go through, and the
 * requests the agent sends (registration, node, data and statistics requests) with the reading
 * of the controller's answers.
 */
public class ControllerClientProvider
{
    private static final ControllerClientProvider instance = new ControllerClientProvider();

    private final ControllerChannel client = new ControllerChannel(null);

    public static ControllerClientProvider getInstance()
    {
        return instance;
    }

    public static ControllerClientProvider get()
    {
        return instance;
    }

    /** The channel snapshots are sent through. */
    public static ControllerChannel getClient()
    {
        return instance.client;
    }

    public RestRequest createRegistrationRequest(String host, int port, String machineId, AgentLogger logger)
    {
        RestRequest request = new RestRequest(host, port, RestRequest.REGISTRATION_PATH, logger);
        request.setArgument("machineId", machineId);
        return request;
    }

    public RestRequest createNodeRequest(String host, int port, String machineId, String nodeId, AgentLogger logger)
    {
        RestRequest request = new RestRequest(host, port, RestRequest.NODE_PATH, logger);
        request.setArgument("machineId", machineId);
        request.setArgument("nodeId", nodeId);
        return request;
    }

    public AgentRequest createRequest(String host, int port, String machineId, AgentLogger logger)
    {
        return new AgentRequest(host, port, AgentRequest.PATH, machineId, logger);
    }

    public AgentRequest createStatsRequest(AgentLogger logger, String host, int port, String machineId)
    {
        return new AgentRequest(host, port, AgentRequest.STATS_PATH, machineId, logger);
    }

    /** The controller's answer to a registration request, or null if none came. */
    public RestRequest parseRegistrationResponse(ResponseStatus status, AgentLogger logger) throws ControllerException
    {
        return status == null || status.hasError() ? null : RestRequest.parse(status.getContent(), logger);
    }

    /** The controller's answer to a data request, or null if none came. */
    public AgentRequest readResponse(ResponseStatus status, AgentLogger logger) throws ControllerException
    {
        return status == null || status.hasError() ? null : AgentRequest.parse(status, logger);
    }

    public AgentRequest execute(ResponseStatus status, AgentLogger logger) throws ControllerException
    {
        return readResponse(status, logger);
    }

    /** Registers the agent's metrics with the controller. */
    public MetricChannelRequest createConfigFetchRequest(String registrationId, String registrationName, String machineId,
                                                         AgentLogger logger)
    {
        return new MetricChannelRequest(MetricChannelRequest.REGISTRATION_PATH, registrationId, registrationName, machineId, logger);
    }

    /** Uploads the agent's metric values to the controller. */
    public MetricChannelRequest createMetricUploadRequest(String registrationId, String registrationName, String machineId,
                                                          AgentLogger logger)
    {
        return new MetricChannelRequest(MetricChannelRequest.UPLOAD_PATH, registrationId, registrationName, machineId, logger);
    }

    public MetricChannelRequest parseConfigFetchResponse(String content, AgentLogger logger) throws ControllerException
    {
        return MetricChannelRequest.parse(content, logger);
    }

    /** The controller's answer to a metric upload, or null if none came. */
    public MetricChannelRequest metricUploadRequestFor(ResponseStatus status, AgentLogger logger) throws ControllerException
    {
        return status == null || status.hasError() ? null : MetricChannelRequest.parse(status.getContent(), logger);
    }
}
