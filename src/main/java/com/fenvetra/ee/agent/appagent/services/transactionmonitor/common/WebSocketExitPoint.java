package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.appagent.services.bciengine.spi.BciEngineContext;
import com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotContext2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.AbstractTogglableComponent;

/** The web socket exit point of the transaction kernel, turned on and off with the kernel's exit points. */
public class WebSocketExitPoint extends AbstractTogglableComponent
{
    public void start(BciEngineContext bciContext, SnapshotContext2 snapshotContext)
    {
    }

    protected String getName()
    {
        return WebSocketExitPoint.class.getSimpleName();
    }
}
