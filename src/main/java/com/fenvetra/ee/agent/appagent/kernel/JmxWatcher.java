package com.fenvetra.ee.agent.appagent.kernel;

import com.fenvetra.ee.agent.appagent.services.bciengine.spi.BciEngineContext;

/**
 * The JMX service's link to the BCI engine, made once all services have started and the engine
 * is there.
 */
public class JmxWatcher
{
    private volatile BciEngineContext bciContext;

    public void attach(BciEngineContext bciContext)
    {
        this.bciContext = bciContext;
    }
}
