package com.fenvetra.ee.agent.appagent.services.transactionmonitor.binary.remoting.cql;

/**
 * Per-thread buffer the incoming correlation header is read into.
 */
class ByteArrayThreadLocal extends ThreadLocal<byte[]> {

    @Override
    protected byte[] initialValue() {
        return new byte[256];
    }
}
