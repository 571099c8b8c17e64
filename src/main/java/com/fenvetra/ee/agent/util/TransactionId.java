package com.fenvetra.ee.agent.util;

/** A transaction's id. */
public class TransactionId {

    private final long value;

    public TransactionId(long value) {
        this.value = value;
    }

    /** The id as a key. */
    public AgentConfig getValue() {
        return new AgentConfig(value);
    }

    public boolean equals(Object o) {
        return o instanceof TransactionId && ((TransactionId) o).value == value;
    }

    public int hashCode() {
        return Long.hashCode(value);
    }

    public String toString() {
        return Long.toString(value);
    }
}
