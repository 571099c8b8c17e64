package com.fenvetra.ee.agent.appagent.services.bciengine.spi;

/** The engine's settings that a controller of monitors is given. */
public interface BciEngineConfig
{
}
