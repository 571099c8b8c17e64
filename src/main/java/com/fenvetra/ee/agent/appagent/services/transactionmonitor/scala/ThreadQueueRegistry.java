package com.fenvetra.ee.agent.appagent.services.transactionmonitor.scala;

/**
 * Per-thread flag: set while the message being read carries the correlation marker field.
 */
class ThreadQueueRegistry extends ThreadLocal<Boolean> {

    @Override
    protected Boolean initialValue() {
        return Boolean.FALSE;
    }
}
