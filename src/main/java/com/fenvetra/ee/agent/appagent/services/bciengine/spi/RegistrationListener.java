package com.fenvetra.ee.agent.appagent.services.bciengine.spi;

/** Told each time the engine weaves a binding's interceptor into a method. */
public interface RegistrationListener
{
    /** Called for each method woven; listeners that need not know leave it as it is. */
    default void onMethodInstrumented(InterceptorBinding binding, String className, MethodInfo methodInfo, int parameterCount)
    {
    }
}
