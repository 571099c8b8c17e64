package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jdbc;

/** The Sybase details of the other driver, whose URLs write the host as //host:port[/database]. */
final class AlternateSybaseDetailsExtractor extends SybaseDetailsExtractor {

    private static final AlternateSybaseDetailsExtractor INSTANCE = new AlternateSybaseDetailsExtractor();

    private AlternateSybaseDetailsExtractor() {
        super("//");
    }

    static AlternateSybaseDetailsExtractor getInstance() {
        return INSTANCE;
    }
}
