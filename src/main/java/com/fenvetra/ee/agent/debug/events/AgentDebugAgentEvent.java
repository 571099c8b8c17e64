package com.fenvetra.ee.agent.debug.events;

import com.fenvetra.ee.agent.debug.AgentDebugSerializable;

public class AgentDebugAgentEvent implements AgentDebugSerializable
{
    private final String message;
    private final String time;

    public AgentDebugAgentEvent(String message, String time)
    {
        this.message = message;
        this.time = time;
    }

    @Override
    public String toString()
    {
        return getClass().getSimpleName() + "[" + message + ", " + time + "]";
    }
}
