package com.fenvetra.ee.agent.commonservices.metricgeneration;

import com.fenvetra.ee.agent.appagent.kernel.spi.IConfigurationChannel;
import com.fenvetra.ee.agent.appagent.kernel.spi.RegistrationCompleteListener;
import com.fenvetra.ee.agent.commonservices.EventService;
import com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.MetricRegistrationException;
import com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.MetricSendRequest;
import com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.spi.Metric;
import com.fenvetra.ee.controller.api.constants.AgentType;
import com.fenvetra.ee.controller.api.dto.RawMetricIdentifier;
import com.fenvetra.ee.rest.ControllerException;
import com.fenvetra.ee.rest.controller.request.ConfigFetchRequest;
import com.fenvetra.ee.rest.controller.request.MetricUploadRequest;
import com.fenvetra.ee.util.logging.AgentLogger;
import com.fenvetra.ee.util.spi.ResponseStatus;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The base of the senders that register the agent's metrics with the controller and upload their values: it keeps
 * the sender's registration and settings, and names the steps a sender supplies (its requests, how it reads the
 * controller's answers, and what it does on each result).
 */
public abstract class MetricSenderBase implements RegistrationCompleteListener
{
    protected final AgentLogger logger;

    protected final int maxDelayBeforeFirstRegistration;

    protected final String xmlPath;

    protected final EventService eventService;

    /** The id and name the controller knows this sender's registration by. */
    protected String registrationId;

    protected String registrationName;

    protected MetricSenderBase(AgentLogger logger, int maxDelayBeforeFirstRegistration, String xmlPath,
                               EventService eventService)
    {
        this.logger = logger;
        this.maxDelayBeforeFirstRegistration = maxDelayBeforeFirstRegistration;
        this.xmlPath = xmlPath;
        this.eventService = eventService;
    }

    /** The node the controller registered is this sender's registration: its id and name. */
    public void onRegistrationComplete(IConfigurationChannel configChannel)
    {
        registrationId = configChannel.getNodeIDString();
        registrationName = configChannel.getComponentNodeName();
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
