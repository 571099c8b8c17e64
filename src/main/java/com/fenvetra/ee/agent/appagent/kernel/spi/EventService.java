package com.fenvetra.ee.agent.appagent.kernel.spi;

import com.fenvetra.ee.agent.appagent.kernel.ControllerChannel;
import com.fenvetra.ee.controller.api.constants.EventType;
import com.fenvetra.ee.controller.api.constants.NotificationSeverity;

import java.util.Map;

/**
 * The kernel's event service: publishes the agent's events to the controller over its event channel.
 */
public interface EventService
{
    ControllerChannel getEventChannel();

    void publishErrorEvent(String shortSummary, Map<String, String> properties, boolean sendSync);

    void publishErrorEvent(String shortSummary, Map<String, String> properties, String detailSummary, boolean sendSync);

    void publishInfoEvent(String shortSummary, Map<String, String> properties);

    void publishInfoEvent(String shortSummary, Map<String, String> properties, String detailSummary);

    void publishEvent(String shortSummary, NotificationSeverity severity, EventType eventType, Map<String, String> customProperties);
}
