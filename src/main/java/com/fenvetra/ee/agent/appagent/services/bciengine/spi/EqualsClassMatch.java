package com.fenvetra.ee.agent.appagent.services.bciengine.spi;

/** Matches the class of exactly this name. */
public class EqualsClassMatch extends ClassNameMatch
{
    public EqualsClassMatch(String name)
    {
        super(name);
    }
}
