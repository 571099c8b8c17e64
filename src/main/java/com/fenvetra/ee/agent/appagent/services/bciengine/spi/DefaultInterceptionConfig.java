package com.fenvetra.ee.agent.appagent.services.bciengine.spi;

/** Accepts every method but constructors and static initialisers. */
public class DefaultInterceptionConfig extends InterceptionConfig
{
    public boolean isInstrumentable(MethodInfo mi)
    {
        return !mi.getName().startsWith("<");
    }
}
