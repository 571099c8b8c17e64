package com.fenvetra.ee.agent.debug.events;

import com.fenvetra.ee.agent.debug.AgentDebugSerializable;

public class AgentDebugTransientOperationEvent implements AgentDebugSerializable
{
    private final String eventType;
    private final Object operations;

    public AgentDebugTransientOperationEvent(String eventType, Object operations)
    {
        this.eventType = eventType;
        this.operations = operations;
    }

    @Override
    public String toString()
    {
        return getClass().getSimpleName() + "[" + eventType + ", " + operations + "]";
    }
}
