package com.fenvetra.ee.agent.util;

/** A long value (an id, a count or a time) that can key a map. */
public class AgentConfig {

    private final long value;

    public AgentConfig(long value) {
        this.value = value;
    }

    public long getId() {
        return value;
    }

    public long getValue() {
        return value;
    }

    public long getTimestamp() {
        return value;
    }

    public boolean equals(Object o) {
        return o instanceof AgentConfig && ((AgentConfig) o).value == value;
    }

    public int hashCode() {
        return Long.hashCode(value);
    }

    public String toString() {
        return Long.toString(value);
    }
}
