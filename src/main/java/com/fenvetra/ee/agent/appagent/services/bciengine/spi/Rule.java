package com.fenvetra.ee.agent.appagent.services.bciengine.spi;

/** A named rule, as rule listeners are told of it. */
public class Rule
{
    private final String name;

    public Rule(String name)
    {
        this.name = name;
    }

    public String getName()
    {
        return name;
    }
}
