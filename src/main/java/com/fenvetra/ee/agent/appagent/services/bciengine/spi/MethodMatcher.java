package com.fenvetra.ee.agent.appagent.services.bciengine.spi;

/** Accepts the methods of one signature. */
public class MethodMatcher extends InterceptionConfig
{
    private final MethodMatch match;

    public MethodMatcher(MethodMatch match)
    {
        this.match = match;
    }

    public boolean isInstrumentable(MethodInfo mi)
    {
        return match.matches(mi);
    }
}
