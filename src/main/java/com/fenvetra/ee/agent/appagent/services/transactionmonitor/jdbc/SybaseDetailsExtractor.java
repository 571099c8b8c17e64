package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jdbc;

import java.sql.Connection;

/**
 * Reads a Sybase connection's database from its catalog, and the host and port from the URL its
 * metadata gives, written after the driver's protocol tag as host:port[/database].
 */
class SybaseDetailsExtractor implements ConnectionDetailsExtractor {

    private static final SybaseDetailsExtractor INSTANCE = new SybaseDetailsExtractor("Tds:");

    private final String hostTag;

    SybaseDetailsExtractor(String hostTag) {
        this.hostTag = hostTag;
    }

    static SybaseDetailsExtractor getInstance() {
        return INSTANCE;
    }

    public String getDatabase(Connection connection) {
        try {
            return connection.getCatalog();
        } catch (Exception e) {
            return null;
        }
    }

    public String[] getHostAndPort(Connection connection) {
        String[] hostAndPort = new String[2];
        try {
            String url = connection.getMetaData().getURL();
            int at = url == null ? -1 : url.indexOf(hostTag);
            if (at >= 0) {
                String rest = url.substring(at + hostTag.length());
                int end = rest.length();
                for (char stop : new char[] {'/', '?', ';'}) {
                    int i = rest.indexOf(stop);
                    if (i >= 0 && i < end) {
                        end = i;
                    }
                }
                rest = rest.substring(0, end);
                int colon = rest.lastIndexOf(':');
                hostAndPort[0] = colon < 0 ? rest : rest.substring(0, colon);
                hostAndPort[1] = colon < 0 ? null : rest.substring(colon + 1);
            }
        } catch (Exception e) {
            // no metadata: the host and port stay unknown
        }
        return hostAndPort;
    }
}
