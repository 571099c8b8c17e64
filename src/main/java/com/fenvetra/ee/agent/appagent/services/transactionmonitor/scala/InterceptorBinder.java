package com.fenvetra.ee.agent.appagent.services.transactionmonitor.scala;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.InterceptorClassRegistryBoot;
import com.fenvetra.ee.agent.appagent.services.bciengine.InstrumentationSession;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.InterceptorBinding;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.InterceptorSpec;

/**
 * Adds to a session the binding of an interceptor to the method of a class.
 */
final class InterceptorBinder {

    private InterceptorBinder() {
    }

    static void bindInterceptor(InstrumentationSession session, String className, String methodName,
            Class<?> interceptorClass) {
        session.addBinding(new InterceptorBinding(new InterceptorSpec(className, new String[] {methodName}),
                interceptorClass));
    }

    /** Also registers the interceptor class under its name, for woven code that finds it by name. */
    static void bindNamedInterceptor(InstrumentationSession session, String className, String methodName,
            Class<?> interceptorClass) {
        InterceptorClassRegistryBoot.bindClass(interceptorClass.getName(), interceptorClass);
        bindInterceptor(session, className, methodName, interceptorClass);
    }
}
