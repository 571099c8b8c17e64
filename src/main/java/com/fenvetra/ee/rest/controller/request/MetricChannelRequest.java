package com.fenvetra.ee.rest.controller.request;

import com.fenvetra.ee.controller.api.constants.AgentType;
import com.fenvetra.ee.controller.api.dto.RawMetricIdentifier;
import com.fenvetra.ee.rest.ControllerException;
import com.fenvetra.ee.util.logging.AgentLogger;
import com.fenvetra.ee.util.spi.ResponseStatus;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The agent's metric channel to the controller: the registration of its metrics (the controller
 * answers each metric's id and whether reporting is enabled) and the upload of their values, and
 * the controller's answers read back into the same type.
 */
public class MetricChannelRequest extends MetricsRequest implements ConfigFetchRequest, MetricUploadRequest
{
    public static final String REGISTRATION_PATH = "/controller/metrics/register";
    public static final String UPLOAD_PATH = "/controller/metrics/upload";

    private final String name;
    private long duration;

    public MetricChannelRequest(String path, String registrationId, String registrationName, String machineId,
                                AgentLogger logger)
    {
        super(logger, null, -1, path);
        this.name = registrationName;
        if (registrationId != null)
            setArgument("registrationId", registrationId);
        if (machineId != null)
            setArgument("machineId", machineId);
    }

    /** The controller's answer in {@code xml}, read into a request. */
    public static MetricChannelRequest parse(String xml, AgentLogger logger) throws ControllerException
    {
        MetricChannelRequest response = new MetricChannelRequest(null, null, null, null, logger);
        try
        {
            response.readXml(com.fenvetra.ee.util.XmlUtil.parse(xml));
        }
        catch (Exception e)
        {
            throw new ControllerException(e);
        }
        return response;
    }

    /** Sends the request and gives the status of the exchange; a failed exchange is the status. */
    public ResponseStatus createStatus()
    {
        long start = System.currentTimeMillis();
        try
        {
            return send();
        }
        catch (ControllerException e)
        {
            return getStatus();
        }
        finally
        {
            duration = System.currentTimeMillis() - start;
        }
    }

    public Map<String, String> getRequestParams()
    {
        return new LinkedHashMap<String, String>(getArguments());
    }

    public void reportMetricIdentifiers(List<RawMetricIdentifier> metricIds, AgentType agentType)
    {
        setAgentTypeAndMetrics(metricIds, agentType);
    }

    public void setNodeName(String nodeName)
    {
        setArgument("nodeName", nodeName);
    }

    public void setNodeIdString(String nodeId)
    {
        setArgument("nodeId", nodeId);
    }

    public String getName()
    {
        return name;
    }

    public Set<String> getTags()
    {
        return getKeys();
    }

    /** How long the last exchange with the controller took, in milliseconds. */
    public long getDuration()
    {
        return duration;
    }

    public int getPriority()
    {
        return getIntSetting();
    }

    /** Whether the controller's answer differs from what was sent. */
    public boolean isModified()
    {
        return Boolean.parseBoolean(getArgument("changed"));
    }

    public Object getSummary()
    {
        return getElements().size() + " " + getArguments();
    }
}
