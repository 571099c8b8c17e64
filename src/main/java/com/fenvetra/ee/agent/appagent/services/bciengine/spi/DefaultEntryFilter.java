package com.fenvetra.ee.agent.appagent.services.bciengine.spi;

/** An entry point: any method but constructors and static initialisers. */
public class DefaultEntryFilter extends FilterChainTail
{
    public boolean isInstrumentable(MethodInfo mi)
    {
        return !mi.getName().startsWith("<");
    }
}
