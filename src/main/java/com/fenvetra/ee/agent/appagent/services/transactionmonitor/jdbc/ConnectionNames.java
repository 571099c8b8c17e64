package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jdbc;

import java.sql.Connection;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/** The name each connection was given (null where none could be read), kept while the connection lives. */
final class ConnectionNames {

    private static final Map<Connection, String> names = Collections.synchronizedMap(new WeakHashMap<Connection, String>());

    private ConnectionNames() {
    }

    static boolean contains(Connection connection) {
        return names.containsKey(connection);
    }

    static String get(Connection connection) {
        return names.get(connection);
    }

    static void put(Connection connection, String name) {
        names.put(connection, name);
    }
}
