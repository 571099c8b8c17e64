package com.fenvetra.ee.agent.util;

/** A value compared by its content. */
public interface ValueType {

    boolean equals(Object other);

    int hashCode();

    String toString();
}
