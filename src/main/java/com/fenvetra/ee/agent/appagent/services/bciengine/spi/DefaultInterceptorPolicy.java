package com.fenvetra.ee.agent.appagent.services.bciengine.spi;

/** The default policy: any method but constructors and static initialisers. */
public class DefaultInterceptorPolicy extends FilterChainMiddle
{
    public boolean isInstrumentable(MethodInfo mi)
    {
        return !mi.getName().startsWith("<");
    }
}
