package com.fenvetra.ee.agent.appagent.services.bciengine.spi;

/** An event of the engine's weaving (a class transformed, a method woven, a failure). */
public class InstrumentationEvent
{
    private final String description;

    public InstrumentationEvent(String description)
    {
        this.description = description;
    }

    public String getDescription()
    {
        return description;
    }
}
