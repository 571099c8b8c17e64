package com.fenvetra.ee.agent.appagent.services.transactionmonitor.binary.remoting.cql;

/**
 * Bytes of a correlation header and how many of them are in use.
 */
class CorrelationBuffer {

    final byte[] data;
    int length;

    CorrelationBuffer(int size) {
        this.data = new byte[size];
        this.length = size;
    }
}
