package com.fenvetra.ee.agent.appagent.services.bciengine.spi;

/** A named method filter of a rule. */
public abstract class AbstractRuleFilter extends InterceptionConfig
{
    private final String id;

    protected AbstractRuleFilter(String id)
    {
        this.id = id;
    }

    public String getId()
    {
        return id;
    }
}
