package com.fenvetra.ee.agent.appagent.services.bciengine;

import com.fenvetra.ee.agent.appagent.services.bciengine.spi.BciEngineContext;
import org.apache.log4j.Logger;

/** A service's session of bindings (see {@link InstrumentationSession}). */
public class InterceptorRegistrar extends InstrumentationSession
{
    public InterceptorRegistrar(Logger logger, BciEngineContext engine)
    {
        super(logger, engine);
    }

    /** Starts the registrar's first change set. */
    public void init()
    {
        begin();
    }
}
