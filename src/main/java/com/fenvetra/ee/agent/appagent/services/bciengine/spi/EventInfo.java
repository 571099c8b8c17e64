package com.fenvetra.ee.agent.appagent.services.bciengine.spi;

/** What happened, as rule-change listeners are told. */
public class EventInfo
{
    private final String description;

    public EventInfo(String description)
    {
        this.description = description;
    }

    public String getDescription()
    {
        return description;
    }

    public String toString()
    {
        return description;
    }
}
