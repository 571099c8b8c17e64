package com.fenvetra.ee.agent.commonservices.metricgeneration;

import com.fenvetra.ee.agent.appagent.kernel.spi.IConfigurationChannel;
import com.fenvetra.ee.agent.appagent.kernel.spi.RegistrationCompleteListener;
import com.fenvetra.ee.agent.commonservices.EventService;
import com.fenvetra.ee.agent.commonservices.metricgeneration.aggregation.MetricAggregator;
import com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.MetricRegistrationException;
import com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.MetricSendRequest;
import com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.spi.LongMetricSink;
import com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.spi.Metric;
import com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.spi.MetricId;
import com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.spi.MetricProvider;
import com.fenvetra.ee.controller.api.constants.AgentType;
import com.fenvetra.ee.controller.api.dto.RawMetricIdentifier;
import com.fenvetra.ee.rest.ControllerException;
import com.fenvetra.ee.rest.controller.request.ConfigFetchRequest;
import com.fenvetra.ee.rest.controller.request.MetricSettingsRequest;
import com.fenvetra.ee.rest.controller.request.MetricUploadRequest;
import com.fenvetra.ee.util.javaspecific.TaskRunnable;
import com.fenvetra.ee.util.logging.AgentLogger;
import com.fenvetra.ee.util.spi.AgentTimeUnit;
import com.fenvetra.ee.util.spi.ResponseStatus;
import com.fenvetra.ee.util.spi.TaskScheduler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The base of the senders that register the agent's metrics with the controller and upload their values: it keeps
 * the sender's registration and settings, and names the steps a sender supplies (its requests, how it reads the
 * controller's answers, and what it does on each result); once started, it runs those steps on the scheduler each
 * period over the metric registry it is given.
 */
public abstract class MetricSenderBase implements RegistrationCompleteListener, TaskRunnable
{
    /** The controller takes the metrics' values once a minute. */
    private static final long PERIOD_SECONDS = 60L;

    protected final AgentLogger logger;

    protected final int maxDelayBeforeFirstRegistration;

    protected final String xmlPath;

    protected final EventService eventService;

    /** The id and name the controller knows this sender's registration by. */
    protected String registrationId;

    protected String registrationName;

    /** The registry whose metrics the sender registers and uploads. */
    private MetricProvider registry;

    /** The metrics the controller registered for this registration: their values are uploaded. */
    private final Set<MetricId> registered = new HashSet<MetricId>();

    protected MetricSenderBase(AgentLogger logger, int maxDelayBeforeFirstRegistration, String xmlPath,
                               EventService eventService)
    {
        this.logger = logger;
        this.maxDelayBeforeFirstRegistration = maxDelayBeforeFirstRegistration;
        this.xmlPath = xmlPath;
        this.eventService = eventService;
    }

    /** The node the controller registered is this sender's registration: its id and name. */
    public synchronized void onRegistrationComplete(IConfigurationChannel configChannel)
    {
        registrationId = configChannel.getNodeIDString();
        registrationName = configChannel.getComponentNodeName();
        registered.clear();
    }

    /** Runs the sender on the scheduler once a period, over the given registry's metrics. */
    public void start(MetricProvider registry, TaskScheduler scheduler)
    {
        this.registry = registry;
        scheduler.scheduleWithFixedDelay(this, PERIOD_SECONDS, PERIOD_SECONDS, AgentTimeUnit.SECONDS);
    }

    /**
     * Once the node is registered and while reporting is enabled, registers the registry's metrics the controller
     * does not know yet, then uploads the values the registered ones aggregated since the last upload.
     */
    public synchronized void run()
    {
        if (registry == null || registrationId == null || !isReportingEnabled())
        {
            return;
        }
        try
        {
            registerNewMetrics();
            uploadValues();
        }
        catch (ControllerException e)
        {
            logger.warn("metrics not sent", e);
        }
    }

    private void registerNewMetrics() throws ControllerException
    {
        List<MetricId> ids = new ArrayList<MetricId>();
        List<RawMetricIdentifier> identifiers = new ArrayList<RawMetricIdentifier>();
        for (MetricId id : registry.getMetrics().keySet())
        {
            if (!registered.contains(id))
            {
                ids.add(id);
                identifiers.add(id.toIdentifier());
            }
        }
        if (ids.isEmpty())
        {
            return;
        }
        ConfigFetchRequest request = buildRegistrationRequest();
        request.reportMetricIdentifiers(identifiers, getAgentType());
        ResponseStatus status = request.createStatus();
        if (!status.hasError() && fetchConfig(request, status.getContent()) != null)
        {
            registered.addAll(ids);
        }
    }

    /**
     * Uploads the values that the registry's sinks of registered metrics aggregated since the last upload, and starts
     * their next period; a metric that took no value in the period sends none (its hole handling tells the controller
     * what that means).
     */
    private void uploadValues() throws ControllerException
    {
        Map<String, String> values = new HashMap<String, String>();
        for (Map.Entry<MetricId, MetricAggregator> metric : registry.getMetrics().entrySet())
        {
            if (registered.contains(metric.getKey()) && metric.getValue() instanceof LongMetricSink)
            {
                LongMetricSink sink = (LongMetricSink) metric.getValue();
                synchronized (sink)
                {
                    if (sink.getCount() > 0)
                    {
                        values.put(metric.getKey().getName(), String.valueOf(sink.getValue()));
                        sink.reset();
                    }
                }
            }
        }
        if (values.isEmpty())
        {
            return;
        }
        MetricUploadRequest request = buildMetricRequest();
        ((MetricSettingsRequest) request).storeSettings(values);
        MetricUploadRequest answer = buildRequestFor(((ConfigFetchRequest) request).createStatus());
        onMetricSendResult(new MetricSendRequest(String.valueOf(request.getSummary())), request, answer);
    }

    protected abstract ConfigFetchRequest buildRegistrationRequest();

    protected abstract ConfigFetchRequest fetchConfig(ConfigFetchRequest originalRequest, String content)
            throws ControllerException;

    protected abstract MetricUploadRequest buildMetricRequest();

    protected abstract MetricUploadRequest buildRequestFor(ResponseStatus status) throws ControllerException;

    protected abstract AgentType getAgentType();

    protected abstract int getRetryIntervalMillis();

    protected abstract void failMetricRegistration(List<Metric> metricsToRegister, ResponseStatus status)
            throws MetricRegistrationException;

    protected abstract void onMetricRegistrationFailed(List<Metric> metricsToSend);

    protected abstract void reportRegistrationResults(List<RawMetricIdentifier> metricIdentifiers,
                                                      Map<String, String> sentByName2Result, List<Metric> metricsToSend,
                                                      Set<String> invalidMetrics);

    protected abstract void onRequestSent(MetricUploadRequest sentRequest);

    protected abstract void onMetricSendFailed(MetricSendRequest sendRequest);

    protected abstract void onMetricSendResult(MetricSendRequest sendRequest, MetricUploadRequest sentRequest,
                                               MetricUploadRequest reportedRequest);

    protected abstract boolean shouldRetry();

    /** Whether metrics may be sent now. */
    public abstract boolean isReportingEnabled();
}
