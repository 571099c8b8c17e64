package com.fenvetra.ee.agent.appagent.services.transactionmonitor.scala;

/**
 * Per-thread two-element argument array of the reflective call that sets the bridge.
 */
class ReflectArgsThreadLocal extends ThreadLocal<Object[]> {

    @Override
    protected Object[] initialValue() {
        return new Object[2];
    }
}
