package com.fenvetra.ee.agent.appagent.services;

/**
 * Provides the services a request state uses; a persistent provider stays with the request
 * state when it is reset, any other is replaced by the default one.
 */
public interface ServiceProvider
{
    boolean isPersistent();
}
