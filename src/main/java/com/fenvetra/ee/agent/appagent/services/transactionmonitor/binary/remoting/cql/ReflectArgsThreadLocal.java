package com.fenvetra.ee.agent.appagent.services.transactionmonitor.binary.remoting.cql;

/**
 * Per-thread argument array (bytes, offset 0, length) of the calls that take the header bytes.
 */
class ReflectArgsThreadLocal extends ThreadLocal<Object[]> {

    @Override
    protected Object[] initialValue() {
        return new Object[] {null, Integer.valueOf(0), null};
    }
}
