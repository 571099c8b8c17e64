package com.fenvetra.ee.agent.appagent.services.transactionmonitor.scala;

/**
 * Per-thread two-element parameter-type array of the reflective call that sets the bridge.
 */
class ReflectTypesThreadLocal extends ThreadLocal<Class<?>[]> {

    @Override
    protected Class<?>[] initialValue() {
        return new Class<?>[2];
    }
}
