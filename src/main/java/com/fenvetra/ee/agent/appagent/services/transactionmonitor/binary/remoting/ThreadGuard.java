package com.fenvetra.ee.agent.appagent.services.transactionmonitor.binary.remoting;

/**
 * Per-thread mark that the correlation header was already written for the current Thrift call.
 */
class ThreadGuard extends ThreadLocal<Boolean> {

    ThreadGuard(Object owner) {
    }

    @Override
    protected Boolean initialValue() {
        return Boolean.FALSE;
    }

    boolean isMarked() {
        return get().booleanValue();
    }

    void mark() {
        set(Boolean.TRUE);
    }

    void reset() {
        set(Boolean.FALSE);
    }
}
