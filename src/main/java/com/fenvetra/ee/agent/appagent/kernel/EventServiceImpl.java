package com.fenvetra.ee.agent.appagent.kernel;

import com.fenvetra.ee.agent.appagent.kernel.spi.EventService;
import com.fenvetra.ee.agent.appagent.kernel.spi.IConfigurationChannel;
import com.fenvetra.ee.controller.api.constants.EventType;
import com.fenvetra.ee.controller.api.constants.NotificationSeverity;
import org.apache.log4j.Logger;

import java.util.Map;

/**
 * The kernel's event service: publishes the agent's events through the event channel while it is on.
 */
public class EventServiceImpl implements EventService
{
    private static final Logger log = Logger.getLogger(EventServiceImpl.class);

    private final IConfigurationChannel configChannel;
    private final ControllerChannel eventChannel = new ControllerChannel(null);

    public EventServiceImpl(IConfigurationChannel configChannel)
    {
        this.configChannel = configChannel;
    }

    public ControllerChannel getEventChannel()
    {
        return eventChannel;
    }

    public void publishErrorEvent(String shortSummary, Map<String, String> properties, boolean sendSync)
    {
        publishErrorEvent(shortSummary, properties, null, sendSync);
    }

    public void publishErrorEvent(String shortSummary, Map<String, String> properties, String detailSummary,
                                  boolean sendSync)
    {
        publish(NotificationSeverity.ERROR, null, shortSummary, properties, detailSummary);
    }

    public void publishInfoEvent(String shortSummary, Map<String, String> properties)
    {
        publishInfoEvent(shortSummary, properties, null);
    }

    public void publishInfoEvent(String shortSummary, Map<String, String> properties, String detailSummary)
    {
        publish(NotificationSeverity.INFO, null, shortSummary, properties, detailSummary);
    }

    public void publishEvent(String shortSummary, NotificationSeverity severity, EventType eventType,
                             Map<String, String> customProperties)
    {
        publish(severity, eventType, shortSummary, customProperties, null);
    }

    private void publish(NotificationSeverity severity, EventType type, String summary,
                         Map<String, String> properties, String detail)
    {
        if (!eventChannel.isEnabled())
        {
            return;
        }
        log.info("event " + severity + (type != null ? " " + type : "") + ": " + summary
                + (detail != null ? " (" + detail + ")" : "") + (properties != null ? " " + properties : ""));
    }
}
