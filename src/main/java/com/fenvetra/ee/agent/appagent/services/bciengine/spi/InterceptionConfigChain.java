package com.fenvetra.ee.agent.appagent.services.bciengine.spi;

/** Accepts a method only when every filter of the chain accepts it. */
public class InterceptionConfigChain extends InterceptionConfig
{
    private final InterceptionConfig[] configs;

    public InterceptionConfigChain(InterceptionConfig[] configs)
    {
        this.configs = configs;
    }

    public boolean isInstrumentable(MethodInfo mi)
    {
        for (InterceptionConfig c : configs)
        {
            if (c != null && !c.isInstrumentable(mi))
            {
                return false;
            }
        }
        return true;
    }
}
