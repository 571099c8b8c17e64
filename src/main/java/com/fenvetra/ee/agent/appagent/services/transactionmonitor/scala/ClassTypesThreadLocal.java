package com.fenvetra.ee.agent.appagent.services.transactionmonitor.scala;

/**
 * Per-thread one-element parameter-type array of the reflective calls that inject a class.
 */
class ClassTypesThreadLocal extends ThreadLocal<Class<?>[]> {

    @Override
    protected Class<?>[] initialValue() {
        return new Class<?>[1];
    }
}
