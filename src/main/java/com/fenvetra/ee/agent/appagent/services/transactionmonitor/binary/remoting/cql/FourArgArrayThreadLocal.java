package com.fenvetra.ee.agent.appagent.services.transactionmonitor.binary.remoting.cql;

/**
 * Per-thread argument array of a four-argument reflective call.
 */
class FourArgArrayThreadLocal extends ThreadLocal<Object[]> {

    @Override
    protected Object[] initialValue() {
        return new Object[4];
    }
}
