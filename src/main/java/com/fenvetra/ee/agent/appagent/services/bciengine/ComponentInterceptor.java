package com.fenvetra.ee.agent.appagent.services.bciengine;

/** An interceptor class that makes the interceptor of a binding from the binding's XML configuration. */
public interface ComponentInterceptor
{
    Object createInterceptor(ConfigDocumentHolder config);
}
