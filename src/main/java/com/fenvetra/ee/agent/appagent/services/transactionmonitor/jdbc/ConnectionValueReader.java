package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jdbc;

import com.fenvetra.ee.agent.util.reflect.ReflectionException;

import java.sql.Connection;

/** Reads one named numeric value from a driver's connection object. */
public abstract class ConnectionValueReader {

    protected abstract long readValue(Connection connection) throws ReflectionException;

    protected abstract String getName();

    /** The value as a long: a number as it is, a string parsed, anything else -1. */
    protected long toLong(Object value) {
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        if (value != null) {
            try {
                return Long.parseLong(value.toString().trim());
            } catch (NumberFormatException e) {
                return -1L;
            }
        }
        return -1L;
    }
}
