package com.fenvetra.ee.agent.debug.events;

import com.fenvetra.ee.agent.debug.AgentDebugSerializable;

public class AgentDebugTSSEvent implements AgentDebugSerializable
{
    private final String eventType;
    private final Object topStats;

    public AgentDebugTSSEvent(String eventType, Object topStats)
    {
        this.eventType = eventType;
        this.topStats = topStats;
    }

    @Override
    public String toString()
    {
        return getClass().getSimpleName() + "[" + eventType + ", " + topStats + "]";
    }
}
