package com.fenvetra.ee.agent.appagent.services.bciengine;

import com.fenvetra.ee.agent.appagent.services.bciengine.spi.BciEngineContext;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.InterceptorBinding;
import org.apache.log4j.Logger;

/** Installs the bindings of an activity definition into the engine. */
public class RuleRegistration
{
    private final Logger logger;
    private final InstrumentationSession session;
    private final ActivityDefinition definition;

    public RuleRegistration(Logger logger, BciEngineContext engine, ActivityDefinition definition)
    {
        this.logger = logger;
        this.session = new InstrumentationSession(logger, engine);
        this.definition = definition;
    }

    public void register()
    {
        try
        {
            session.begin();
            for (InterceptorBinding b : definition.getBindings())
            {
                session.addBinding(b);
            }
            session.commit();
        }
        catch (BciException e)
        {
            e.log(logger, "could not register " + definition.getName());
        }
    }

    public void start()
    {
        register();
    }
}
