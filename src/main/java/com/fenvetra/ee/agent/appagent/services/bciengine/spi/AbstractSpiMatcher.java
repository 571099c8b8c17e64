package com.fenvetra.ee.agent.appagent.services.bciengine.spi;

/** Matches the classes a rule applies to; the base takes every class, subclasses narrow it. */
public abstract class AbstractSpiMatcher
{
    public boolean matchesClass(InvocationContext context)
    {
        return true;
    }
}
