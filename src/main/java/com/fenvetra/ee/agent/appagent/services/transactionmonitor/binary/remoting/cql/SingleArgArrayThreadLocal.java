package com.fenvetra.ee.agent.appagent.services.transactionmonitor.binary.remoting.cql;

/**
 * Per-thread argument array of a one-argument reflective call.
 */
class SingleArgArrayThreadLocal extends ThreadLocal<Object[]> {

    @Override
    protected Object[] initialValue() {
        return new Object[1];
    }
}
