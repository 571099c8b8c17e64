package com.fenvetra.ee.agent.appagent.kernel;

import com.fenvetra.ee.agent.appagent.kernel.config.RequestChangeLogger;
import com.fenvetra.ee.agent.appagent.kernel.spi.IConfigurationChannel;
import com.fenvetra.ee.agent.commonservices.CommonService;
import com.fenvetra.ee.agent.commonservices.CommonServiceRequest;
import com.fenvetra.ee.agent.debug.AgentDebugEventSender;
import com.fenvetra.ee.agent.debug.events.AgentDebugEventsEvent;
import com.fenvetra.ee.agent.util.LoggerAdapter;
import com.fenvetra.ee.rest.ControllerException;
import com.fenvetra.ee.rest.controller.request.ControllerRequest;
import com.fenvetra.ee.util.logging.AgentLogger;
import com.fenvetra.ee.util.spi.ResponseStatus;
import org.apache.log4j.Logger;

public class ControllerRequestHandler implements CommonService {

    private IConfigurationChannel configChannel;
    private int failureCount = 0;
    private final static int MAX_WARNINGS = 5;

    private final static Logger log = Logger.getLogger("");

    public ControllerRequestHandler(IConfigurationChannel configChannel) {
        this.configChannel = configChannel;
    }

    public boolean sendRequest(CommonServiceRequest request) {
        if (!request.hasEvents()) {
            return true;
        }

        if (!configChannel.isInitialized()) {
            return false;
        }
        if (log.isTraceEnabled()) {
            log.trace("" + configChannel.getControllerHost() + "" + configChannel.getControllerPort() + "");
        }
        LoggerAdapter logger = new LoggerAdapter(log);

        if (AgentDebugEventSender.hasEventListeners) {
            AgentDebugEventSender.getInstance().onEvent(new AgentDebugEventsEvent("", request));
        }

        ControllerRequest controllerRequest = ControllerClientProvider.getInstance().createRequest(
                configChannel.getControllerHost(), configChannel.getControllerPort(), configChannel.getMachineID(),
                logger);
        controllerRequest.add(request.getEvents());
        controllerRequest.setSessionKey(configChannel.getNodeIDString());
        controllerRequest.add(request.getEventSummaries());
        controllerRequest.add(request.getEventCounts());
        controllerRequest.add(request.getEventDetails());

        return processResponse(controllerRequest, request, logger);
    }

    private boolean processResponse(ControllerRequest request, CommonServiceRequest serviceRequest, AgentLogger logger) {
        ResponseStatus status = request.getResponseStatus();

        if (status.isFailed() || status.isAborted()) {

            if (!status.isWarningSuppressed()) {
                log.warn("" + status.getFailureReason());
            }
            return false;
        }
        try {
            ControllerRequest requestNew = ControllerClientProvider.getInstance().readResponse(status, logger);
            if (requestNew != null) {

                failureCount = 0;
                if (requestNew.hasPiggyBack()) {
                    RequestChangeLogger.logRequestDiff("", request, requestNew);
                }

                if (!requestNew.isSuccessful()) {
                    log.warn("" + requestNew.getErrorMessage());
                    log.warn("" + serviceRequest.toString());

                    return true;
                }

                if (log.isDebugEnabled()) {
                    log.debug("" + serviceRequest.getEvents());

                    return true;
                }
            } else {
                // warn only for the first few consecutive failures
                if ((failureCount++ < MAX_WARNINGS)) {
                    log.warn("");
                }
            }
        }

        catch (ControllerException e) {
            log.warn("" + e);
            log.warn("" + serviceRequest.toString());

        }
        return true;
    }

    public boolean isEnabled() {

        return configChannel.isInitializedAndAgentEnabled();
    }
}
