package com.fenvetra.ee.agent.appagent.services.bciengine;

import com.fenvetra.ee.agent.appagent.services.bciengine.spi.InstrumentationRegistrar;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.InterceptorBinding;
import org.apache.log4j.Logger;

/** The bindings of one rule type, installed together by {@link #apply()}. */
public class RuleGroup
{
    private final Logger logger;
    private final Object ruleType;
    private final InstrumentationSession session;

    public RuleGroup(Logger logger, InstrumentationRegistrar registrar, Object ruleType)
    {
        this.logger = logger;
        this.ruleType = ruleType;
        this.session = new InstrumentationSession(logger, registrar.getEngine());
    }

    public void add(InterceptorBinding binding)
    {
        session.addBinding(binding);
    }

    /** Installs the bindings added since the last apply, in place of the ones before; a failure is logged. */
    public void apply()
    {
        try
        {
            session.commit();
        }
        catch (BciException e)
        {
            e.log(logger, "could not apply the rules of " + ruleType);
        }
    }
}
