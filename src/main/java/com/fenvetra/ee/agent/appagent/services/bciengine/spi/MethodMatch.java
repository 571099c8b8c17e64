package com.fenvetra.ee.agent.appagent.services.bciengine.spi;

/** A method signature: name, declaring class and parameter types. */
public class MethodMatch extends ClassMatch
{
    public MethodMatch(String methodName, String declaringClass, String[] parameterTypes)
    {
        super(methodName, declaringClass, parameterTypes);
    }
}
