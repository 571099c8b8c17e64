package com.fenvetra.ee.agent.appagent.services.bciengine.spi;

/** What rule groups and match-point registries register their rules through: the engine. */
public interface InstrumentationRegistrar
{
    BciEngineContext getEngine();

    /** The rule types enabled in the engine. */
    RuleSettings getRuleSettings();
}
