package com.fenvetra.ee.agent.appagent.services.transactionmonitor.scala;

/**
 * Per-thread one-element parameter-type array of the reflective calls that build a remote message wrapper.
 */
class ClassArrayThreadLocal extends ThreadLocal<Class<?>[]> {

    @Override
    protected Class<?>[] initialValue() {
        return new Class<?>[1];
    }
}
