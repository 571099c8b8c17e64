package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jdbc;

import com.fenvetra.ee.agent.util.reflect.ReflectionException;

import java.sql.Connection;

/** How the rows a connection's last statement touched are counted, for one kind of driver. */
public abstract class RowCountStrategy {

    /** The row count, or -1 when it is not known. */
    protected abstract long countRows(Connection connection) throws ReflectionException;

    protected abstract String getTypeName();

    /** The count as a long: a number as it is, anything else -1. */
    protected long toLong(Object value) {
        return value instanceof Number ? ((Number) value).longValue() : -1L;
    }
}
