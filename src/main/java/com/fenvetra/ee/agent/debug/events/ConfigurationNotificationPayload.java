package com.fenvetra.ee.agent.debug.events;

import com.fenvetra.ee.agent.debug.AgentDebugSerializable;

public class ConfigurationNotificationPayload implements AgentDebugSerializable
{
    private final String notification;

    public ConfigurationNotificationPayload(String notification)
    {
        this.notification = notification;
    }

    @Override
    public String toString()
    {
        return getClass().getSimpleName() + "[" + notification + "]";
    }
}
