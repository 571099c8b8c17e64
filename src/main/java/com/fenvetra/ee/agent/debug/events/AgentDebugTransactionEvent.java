package com.fenvetra.ee.agent.debug.events;

import com.fenvetra.ee.agent.debug.AgentDebugSerializable;

public class AgentDebugTransactionEvent implements AgentDebugSerializable
{
    private final String eventType;
    private final Object name;
    private final Object entryPointType;
    private final boolean background;
    private final long id;

    public AgentDebugTransactionEvent(String eventType, Object name, Object entryPointType, boolean background)
    {
        this(eventType, name, entryPointType, background, 0L);
    }

    public AgentDebugTransactionEvent(String eventType, Object name, Object entryPointType, boolean background, long id)
    {
        this.eventType = eventType;
        this.name = name;
        this.entryPointType = entryPointType;
        this.background = background;
        this.id = id;
    }

    @Override
    public String toString()
    {
        return getClass().getSimpleName() + "[" + eventType + ", " + name + ", " + entryPointType + ", " + background + ", " + id + "]";
    }
}
