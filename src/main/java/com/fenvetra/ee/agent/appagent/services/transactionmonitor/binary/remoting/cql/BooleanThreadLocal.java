package com.fenvetra.ee.agent.appagent.services.transactionmonitor.binary.remoting.cql;

/**
 * Per-thread flag, false until set.
 */
class BooleanThreadLocal extends ThreadLocal<Boolean> {

    @Override
    protected Boolean initialValue() {
        return Boolean.FALSE;
    }
}
