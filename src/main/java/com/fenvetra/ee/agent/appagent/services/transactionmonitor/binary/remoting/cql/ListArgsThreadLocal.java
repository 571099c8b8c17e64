package com.fenvetra.ee.agent.appagent.services.transactionmonitor.binary.remoting.cql;

/**
 * Per-thread argument array of the call that sets the message's listener list.
 */
class ListArgsThreadLocal extends ThreadLocal<Object[]> {

    @Override
    protected Object[] initialValue() {
        return new Object[1];
    }
}
