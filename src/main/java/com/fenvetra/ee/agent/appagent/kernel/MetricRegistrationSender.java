package com.fenvetra.ee.agent.appagent.kernel;

import com.fenvetra.ee.agent.appagent.kernel.config.RequestChangeLogger;
import com.fenvetra.ee.agent.appagent.kernel.spi.IConfigurationChannel;
import com.fenvetra.ee.agent.appagent.kernel.spi.ReportingGate;
import com.fenvetra.ee.agent.commonservices.EventService;
import com.fenvetra.ee.agent.commonservices.metricgeneration.MetricSenderBase;
import com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.MetricRegistrationException;
import com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.MetricSendRequest;
import com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.spi.Metric;
import com.fenvetra.ee.agent.debug.AgentDebugEventSender;
import com.fenvetra.ee.agent.util.DebugLoggerAdapter;
import com.fenvetra.ee.agent.util.LoggerAdapter;
import com.fenvetra.ee.controller.api.constants.AgentType;
import com.fenvetra.ee.controller.api.dto.RawMetricIdentifier;
import com.fenvetra.ee.rest.ControllerException;
import com.fenvetra.ee.rest.controller.request.ConfigFetchRequest;
import com.fenvetra.ee.rest.controller.request.MetricUploadRequest;
import com.fenvetra.ee.util.logging.AgentLogger;
import com.fenvetra.ee.util.spi.ResponseStatus;
import org.apache.log4j.Logger;

import java.util.List;
import java.util.Map;
import java.util.Set;

public class MetricRegistrationSender extends MetricSenderBase implements ReportingGate {
    private static final String[] STRINGS = {decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars(""))};
    private static final Logger log = Logger.getLogger(decode(toChars("")));
    private static AgentLogger metricLogger = new LoggerAdapter(log);
    private static AgentLogger debugLogger = new DebugLoggerAdapter(log);
    private IConfigurationChannel configurationChannel;

    private int consecutiveFailures = 0;

    private static final int MAX_WARNINGS = 5;

    public MetricRegistrationSender(IConfigurationChannel configurationChannel, AgentLogger infoLogger, int maxDelayBeforeFirstRegistration, String xmlPath,
                                    EventService eventService) {
        super(infoLogger,maxDelayBeforeFirstRegistration,xmlPath,eventService);
        this.configurationChannel=configurationChannel;
    }

    @Override
    protected ConfigFetchRequest buildRegistrationRequest() {
        ConfigFetchRequest rv = ControllerClientProvider.getInstance().createConfigFetchRequest(registrationId,registrationName, configurationChannel.getMachineID(), debugLogger);
        rv.setNodeIdString(configurationChannel.getNodeIDString());
        return rv;
    }

    @Override
    protected ConfigFetchRequest fetchConfig(ConfigFetchRequest originalRequest, String s) throws ControllerException {
        ConfigFetchRequest reportedConfig = ControllerClientProvider.getInstance().parseConfigFetchResponse(s, metricLogger);
        if (reportedConfig.isModified())
            RequestChangeLogger.logRequestDiff(STRINGS[4], originalRequest, reportedConfig);
        return reportedConfig;
    }

    @Override
    protected MetricUploadRequest buildMetricRequest() {
        MetricUploadRequest rv = ControllerClientProvider.getInstance().createMetricUploadRequest(registrationId,registrationName, configurationChannel.getMachineID(), metricLogger);
        rv.setNodeIdString(configurationChannel.getNodeIDString());
        return rv;
    }

    @Override
    protected MetricUploadRequest buildRequestFor(ResponseStatus status) throws ControllerException {
        return ControllerClientProvider.getInstance().metricUploadRequestFor(status, metricLogger);
    }

    @Override
    protected AgentType getAgentType() {
        return AgentType.APP_AGENT;
    }

    @Override
    protected int getRetryIntervalMillis() {
        return 5000;
    }

    @Override
    protected void failMetricRegistration(List<Metric> metricsToRegister, ResponseStatus status) throws MetricRegistrationException {
        if (AgentDebugEventSender.hasMetricListeners)
            AgentDebugEventSender.getInstance().sendMetricRegistrationFailedEvent(metricsToRegister);
        throw new MetricRegistrationException(STRINGS[5]+status.getDescription());
    }

    @Override
    protected void onMetricRegistrationFailed(List<Metric> metricsToSend) {
        if (AgentDebugEventSender.hasMetricListeners)
            AgentDebugEventSender.getInstance().sendMetricRegistrationFailedEvent(metricsToSend);
    }

    @Override
    protected void reportRegistrationResults(List<RawMetricIdentifier> metricIdentifiers, Map<String, String> sentByName2Result, List<Metric> metricsToSend, Set<String> invalidMetrics) {
        if (AgentDebugEventSender.hasMetricListeners) {
            AgentDebugEventSender.getInstance().sendMetricRegistrationEvent(metricsToSend);
            AgentDebugEventSender.getInstance().sendInvalidMetricsEvent(invalidMetrics);
            AgentDebugEventSender.getInstance().sendRegisteredMetricsEvent(sentByName2Result, metricIdentifiers);
        }
    }


    @Override
    protected void onRequestSent(MetricUploadRequest sentRequest) {
    }

    @Override
    protected void onMetricSendFailed(MetricSendRequest sendRequest) {
        if (AgentDebugEventSender.hasMetricListeners) {
            AgentDebugEventSender.getInstance().sendMetricSendFailureEvent(sendRequest);
        }
    }

    @Override
    protected void onMetricSendResult(MetricSendRequest sendRequest, MetricUploadRequest sentRequest, MetricUploadRequest reportedRequest) {
        if (reportedRequest != null) {
            consecutiveFailures = 0;
            if (reportedRequest.isModified()) {
                RequestChangeLogger.logRequestDiff(STRINGS[1], sentRequest, reportedRequest);
            }
        } else if (consecutiveFailures++ < MAX_WARNINGS) {
            log.warn(STRINGS[3]);
        }
        if (AgentDebugEventSender.hasMetricListeners) {
            AgentDebugEventSender.getInstance().sendMetricSendEvent(sendRequest);
        }
        if (log.isDebugEnabled()) {
            log.debug(STRINGS[0]+sendRequest.getSummary()+STRINGS[2]+(reportedRequest != null ? reportedRequest.getSummary() : null));
        }
    }

    @Override
    protected boolean shouldRetry() {
        return true;
    }


    @Override
    public boolean isReportingEnabled() {
        return configurationChannel.isInitialized() && !configurationChannel.isStopReportingData();
    }

    // Prepares a stored string constant for decoding; single-character constants carry an extra XOR step.
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0xd;
        }
        return chars;
    }

    // Reverses the XOR scrambling applied to stored string constants.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 24;
                    break;
                case 1:
                    key = 96;
                    break;
                case 2:
                    key = 51;
                    break;
                case 3:
                    key = 114;
                    break;
                default:
                    key = 13;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }


}
