package com.fenvetra.ee.agent.appagent.services.transactionmonitor.scala;

/**
 * Per-thread guard object of the outermost call that disables the Scala instrumentation.
 */
class GuardThreadLocal extends ThreadLocal<Object> {

    @Override
    protected Object initialValue() {
        return null;
    }
}
