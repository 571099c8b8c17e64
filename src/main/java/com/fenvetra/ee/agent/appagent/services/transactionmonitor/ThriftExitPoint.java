package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.services.bciengine.spi.BciEngineContext;
import com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotContext2;

/** The Thrift exit point of the transaction kernel, turned on and off with the kernel's exit points. */
public class ThriftExitPoint extends AbstractTogglableComponent {

    public ThriftExitPoint() {
    }

    public void start(BciEngineContext bciContext, SnapshotContext2 snapshotContext) {
    }

    protected String getName() {
        return ThriftExitPoint.class.getSimpleName();
    }

}
