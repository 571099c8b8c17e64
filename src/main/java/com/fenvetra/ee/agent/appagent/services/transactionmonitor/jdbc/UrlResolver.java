package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jdbc;

import java.sql.Connection;

/** Reads a connection's URL from the driver's connection object. */
public interface UrlResolver {

    String getUrl(Connection connection);

    /** The URL split in two at its separator, or null when it cannot be read or split. */
    String[] getUrlParts(Connection connection);
}
