package com.fenvetra.ee.agent.appagent.services.transactionmonitor.serviceendpoints;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ConfigChannelWrapper;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.DiagnosticDataFactory;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.EndpointReporter;
import com.fenvetra.ee.agent.commonservices.EventService;
import com.fenvetra.ee.agent.util.LoggerAdapter;
import com.fenvetra.ee.controller.api.constants.ApplicationDiagnosticDataType;
import com.fenvetra.ee.controller.api.constants.EventType;
import com.fenvetra.ee.controller.api.dto.ApplicationDiagnosticData;
import org.apache.log4j.Logger;

import java.util.Map;

public class ServiceEndpointDiagnosticsReporter extends EndpointReporter {

    private static final Logger log = Logger.getLogger(decodeXor(""));
    private static final int batchSize = 10;
    private static final int queueSize = 10;
    private static final int flushIntervalSeconds = 300;
    private static final int sendIntervalSeconds = 300;
    private static final int reportTimeoutSeconds = 900;

    public ServiceEndpointDiagnosticsReporter(ConfigChannelWrapper configChannel, EventService eventService) {
        super(configChannel, eventService, new LoggerAdapter(log), log, queueSize * 10, batchSize, queueSize,
                flushIntervalSeconds, sendIntervalSeconds, reportTimeoutSeconds);
    }

    @Override
    protected EventType getEventType() {
        return EventType.AGENT_DIAGNOSTICS;
    }

    @Override
    protected ApplicationDiagnosticData createDiagnosticData(ConfigChannelWrapper configChannel, String agentName,
                                                             String eventSeverity, String eventSummaryString, Map<String, String> propertyBag) {
        return DiagnosticDataFactory.create(agentName, eventSeverity, eventSummaryString,
                        ApplicationDiagnosticDataType.SERVICE_ENDPOINT, propertyBag);
    }

    // Decodes an obfuscated string literal.
    private static String decodeXor(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0, mask; i < chars.length; ++i) {
            switch (i % 5) {
                default:
                case 4:
                    mask = 63;
                    break;
                case 0:
                    mask = 92;
                    break;
                case 1:
                    mask = 125;
                    break;
                case 2:
                    mask = 83;
                    break;
                case 3:
                    mask = 32;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }

        return new String(chars).intern();
    }
}
