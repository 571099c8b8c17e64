package com.fenvetra.ee.agent.debug.nonboot.events;

import com.fenvetra.ee.agent.debug.AgentDebugSerializable;
import com.fenvetra.ee.agent.debug.events.ConfigurationNotificationPayload;

public class AgentDebugConfigEvent implements AgentDebugSerializable
{
    private final String eventType;
    private final ConfigurationNotificationPayload payload;

    public AgentDebugConfigEvent(String eventType, ConfigurationNotificationPayload payload)
    {
        this.eventType = eventType;
        this.payload = payload;
    }

    @Override
    public String toString()
    {
        return getClass().getSimpleName() + "[" + eventType + ", " + payload + "]";
    }
}
