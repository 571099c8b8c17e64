package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jdbc;

import com.fenvetra.ee.agent.util.reflect.ReflectionException2;

import java.sql.Connection;

/** A long value read from a driver's connection object (a counter or id), reported under a metric name. */
public abstract class AbstractJdbcConnectionLong {

    protected abstract long getLongValue(Connection connection) throws ReflectionException2;

    protected abstract String getMetricName();

    /** The field's value as a long: a number as it is, a string parsed, anything else -1. */
    protected static long toLongValue(Object value) {
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        if (value instanceof String) {
            try {
                return Long.parseLong(((String) value).trim());
            } catch (NumberFormatException e) {
                return -1L;
            }
        }
        return -1L;
    }
}
