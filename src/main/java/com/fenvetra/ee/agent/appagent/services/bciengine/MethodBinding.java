package com.fenvetra.ee.agent.appagent.services.bciengine;

/** An interceptor bound to methods by id: the class the woven code reaches it through. */
public interface MethodBinding
{
    Class getDelegator();
}
