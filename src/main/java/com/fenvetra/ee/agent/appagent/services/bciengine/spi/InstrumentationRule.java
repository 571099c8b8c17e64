package com.fenvetra.ee.agent.appagent.services.bciengine.spi;

/** A built-in binding of a rule set: grouped, and marked as coming with the agent. */
public class InstrumentationRule extends InterceptorBinding
{
    private boolean builtIn;

    public InstrumentationRule(ClassMatchSpec classMatch, Class<?> interceptorClass)
    {
        super(classMatch, interceptorClass);
    }

    public void markBuiltIn()
    {
        builtIn = true;
    }

}
