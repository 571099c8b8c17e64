package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jdbc;

import java.sql.Connection;

/** Finds the driver's own connection behind a pool's wrapper, through the JDBC wrapper interface. */
final class ConnectionUnwrapper {

    private static final ConnectionUnwrapper INSTANCE = new ConnectionUnwrapper();

    static ConnectionUnwrapper getInstance() {
        return INSTANCE;
    }

    Connection unwrap(Connection connection) {
        if (connection == null) {
            return null;
        }
        try {
            if (connection.isWrapperFor(Connection.class)) {
                Connection inner = connection.unwrap(Connection.class);
                if (inner != null) {
                    return inner;
                }
            }
        } catch (Throwable t) {
            // a driver older than JDBC 4, or a wrapper that refuses: use the connection as it is
        }
        return connection;
    }
}
