package com.fenvetra.ee.agent.appagent.services.bciengine.spi;

/** The key of a method call registered by its configured name. */
public class MethodCallKey extends ExitCallRequest
{
    public MethodCallKey(String name)
    {
        super(name);
    }
}
