package com.fenvetra.ee.agent.appagent.services.transactionmonitor.binary.remoting.cql;

/**
 * Per-thread buffer the outgoing correlation header is built in.
 */
class BufferThreadLocal extends ThreadLocal<CorrelationBuffer> {

    @Override
    protected CorrelationBuffer initialValue() {
        return new CorrelationBuffer(128);
    }
}
