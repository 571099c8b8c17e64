package com.fenvetra.ee.agent.appagent.services.bciengine.spi;

/** The engine's services that a monitoring component is started with. */
public interface BciEngineServices
{
}
