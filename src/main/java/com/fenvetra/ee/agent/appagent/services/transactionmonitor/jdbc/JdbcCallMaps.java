package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jdbc;

import java.util.IdentityHashMap;
import java.util.Map;

/** Maps keyed by the JDBC objects themselves (identity, not equals, which drivers may override). */
final class JdbcCallMaps {
    private JdbcCallMaps() {
    }

    static <K, V> Map<K, V> newMap() {
        return new IdentityHashMap<K, V>();
    }
}
