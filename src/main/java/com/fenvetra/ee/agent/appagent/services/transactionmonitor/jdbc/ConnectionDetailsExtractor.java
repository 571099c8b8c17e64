package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jdbc;

import java.sql.Connection;

/** Reads the database, host and port from a driver's connection where its URL does not carry them. */
public interface ConnectionDetailsExtractor {

    String getDatabase(Connection connection);

    /** The host at [0] and the port at [1]. */
    String[] getHostAndPort(Connection connection);
}
