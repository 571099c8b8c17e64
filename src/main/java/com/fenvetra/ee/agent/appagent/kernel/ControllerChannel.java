package com.fenvetra.ee.agent.appagent.kernel;

import com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.spi.MetricProvider;
import com.fenvetra.ee.rest.ControllerException;
import com.fenvetra.ee.rest.controller.request.AgentRequest;
import com.fenvetra.ee.util.logging.AgentLogger;
import com.fenvetra.ee.util.spi.ResponseStatus;

import java.util.Observable;

/**
 * A channel of the agent's reports to the controller (metrics or events) that the kernel turns
 * off while the agent is disabled; a metric channel carries the registry of the agent's metrics.
 */
public class ControllerChannel
{
    private final MetricProvider registry;
    private volatile boolean enabled = true;
    private final SendObservable sendObservable = new SendObservable();

    /** Tells its observers of each request the channel sent. */
    public static class SendObservable extends Observable
    {
        public void sent(Object request)
        {
            setChanged();
            notifyObservers(request);
        }
    }

    public ControllerChannel(MetricProvider registry)
    {
        this.registry = registry;
    }

    public MetricProvider getRegistry()
    {
        return registry;
    }

    public SendObservable getSendObservable()
    {
        return sendObservable;
    }

    public void enable()
    {
        enabled = true;
    }

    public void disable()
    {
        enabled = false;
    }

    public boolean isEnabled()
    {
        return enabled;
    }

    /** A request that uploads snapshots to the controller. */
    public AgentRequest createSnapshotRequest(String host, int port, String machineId, AgentLogger logger)
    {
        return new AgentRequest(host, port, AgentRequest.SNAPSHOT_PATH, machineId, logger);
    }

    /** The controller's answer to a request of this channel, or null if none came. */
    public AgentRequest readResponse(ResponseStatus status, AgentLogger logger) throws ControllerException
    {
        return ControllerClientProvider.getInstance().readResponse(status, logger);
    }
}
