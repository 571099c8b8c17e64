package com.fenvetra.ee.agent.appagent.services.bciengine;

import com.fenvetra.ee.agent.appagent.services.bciengine.spi.InstrumentationRegistrar;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.InterceptorBinding;
import org.apache.log4j.Logger;

/** Installs match-point bindings into the engine one by one, as they are registered. */
public class MatchPointRegistry
{
    private final Logger logger;
    private final InstrumentationSession session;

    public MatchPointRegistry(Logger logger, InstrumentationRegistrar registrar)
    {
        this.logger = logger;
        this.session = new InstrumentationSession(logger, registrar.getEngine(), true);
    }

    public void register(InterceptorBinding binding)
    {
        try
        {
            session.begin();
            session.addBinding(binding);
            session.commit();
        }
        catch (BciException e)
        {
            e.log(logger, "could not register " + binding);
        }
    }
}
