package com.fenvetra.ee.agent.appagent.services.transactionmonitor.binary.remoting;

/**
 * Per-thread flag: armed when the correlation field of an incoming Thrift message was seen, so
 * that the next binary read is taken as the correlation header.
 */
class CorrelationReadState extends ThreadLocal<Boolean> {

    CorrelationReadState(Object owner) {
    }

    @Override
    protected Boolean initialValue() {
        return Boolean.FALSE;
    }

    boolean isArmed() {
        return get().booleanValue();
    }

    void arm() {
        set(Boolean.TRUE);
    }

    void disarm() {
        set(Boolean.FALSE);
    }
}
