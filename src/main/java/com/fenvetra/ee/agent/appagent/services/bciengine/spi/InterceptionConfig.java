package com.fenvetra.ee.agent.appagent.services.bciengine.spi;

/**
 * A method filter of a rule: which methods of a matched class get the interceptor.
 * The base accepts every method; subclasses narrow it.
 */
public class InterceptionConfig
{
    public boolean isInstrumentable(MethodInfo mi)
    {
        return true;
    }
}
