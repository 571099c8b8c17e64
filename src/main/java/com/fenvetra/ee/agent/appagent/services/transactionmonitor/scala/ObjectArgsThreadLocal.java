package com.fenvetra.ee.agent.appagent.services.transactionmonitor.scala;

/**
 * Per-thread one-element argument array of the reflective calls that inject a class.
 */
class ObjectArgsThreadLocal extends ThreadLocal<Object[]> {

    @Override
    protected Object[] initialValue() {
        return new Object[1];
    }
}
