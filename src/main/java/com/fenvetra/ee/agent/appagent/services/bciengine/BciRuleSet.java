package com.fenvetra.ee.agent.appagent.services.bciengine;

import com.fenvetra.ee.agent.appagent.services.bciengine.spi.BciEngineContext;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.InstrumentationRule;
import org.apache.log4j.Logger;

/** A set of built-in rules that a rule family registers and installs together. */
public class BciRuleSet extends InstrumentationSession
{
    public BciRuleSet(Logger logger, BciEngineContext engine, boolean incremental)
    {
        super(logger, engine, incremental);
    }

    protected void beginRules()
    {
        begin();
    }

    protected void registerRule(InstrumentationRule rule) throws BciException
    {
        addBinding(rule);
    }

    protected void commitRules() throws BciException
    {
        commit();
    }
}
