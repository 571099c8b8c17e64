package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jdbc;

/** Gives a statement object an id for the snapshot's exit-call properties. */
public class StatementIdResolver {
    private static final StatementIdResolver IDENTITY = new StatementIdResolver();

    public static StatementIdResolver forStatement(Object statement) {
        return IDENTITY;
    }

    /** The statement's identity within this JVM; 0 for no statement. */
    public long resolveId(Object statement) {
        return statement == null ? 0L : (System.identityHashCode(statement) & 0xffffffffL);
    }
}
