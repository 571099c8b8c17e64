package com.fenvetra.ee.agent.debug.events;

import com.fenvetra.ee.agent.debug.AgentDebugSerializable;

public class AgentDebugEventsEvent implements AgentDebugSerializable
{
    private final String eventType;
    private final Object request;

    public AgentDebugEventsEvent(String eventType, Object request)
    {
        this.eventType = eventType;
        this.request = request;
    }

    @Override
    public String toString()
    {
        return getClass().getSimpleName() + "[" + eventType + ", " + request + "]";
    }
}
