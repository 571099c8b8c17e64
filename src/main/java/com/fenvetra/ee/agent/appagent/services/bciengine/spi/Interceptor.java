package com.fenvetra.ee.agent.appagent.services.bciengine.spi;

/** An interceptor that the engine weaves calls to. */
public interface Interceptor
{
}
