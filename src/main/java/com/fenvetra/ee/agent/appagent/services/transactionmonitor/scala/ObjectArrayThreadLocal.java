package com.fenvetra.ee.agent.appagent.services.transactionmonitor.scala;

/**
 * Per-thread one-element argument array of the reflective calls that build a remote message wrapper.
 */
class ObjectArrayThreadLocal extends ThreadLocal<Object[]> {

    @Override
    protected Object[] initialValue() {
        return new Object[1];
    }
}
