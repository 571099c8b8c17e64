package com.fenvetra.ee.agent.appagent.services.bciengine;

import com.fenvetra.ee.agent.appagent.services.bciengine.spi.BciEngineContext;
import org.apache.log4j.Logger;

/** The base of the rule registrars that are sessions of their own. */
public class InstrumentationRuleBase extends InstrumentationSession
{
    private static final Logger logger = Logger.getLogger(InstrumentationRuleBase.class.getName());

    public InstrumentationRuleBase(Logger logger, BciEngineContext engine)
    {
        super(logger, engine);
    }

    /** Takes the session's bindings out of the engine; a failure is logged. */
    public static void reset(InstrumentationSession session)
    {
        try
        {
            session.reset();
        }
        catch (BciException e)
        {
            e.log(logger, "could not reset the rules");
        }
    }
}
