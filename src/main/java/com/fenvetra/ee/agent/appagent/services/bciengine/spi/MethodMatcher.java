package com.fenvetra.ee.agent.appagent.services.bciengine.spi;

/**
 * A match point by method: the methods of one signature; the class is given by the rule that takes
 * these methods (for instance an {@link InterceptorSpec} on a class name), or by a subclass.
 */
public class MethodMatcher extends ClassMatchSpec
{
    protected MethodMatcher()
    {
    }

    public MethodMatcher(MethodMatch match)
    {
        addMethodMatch(match);
    }
}
