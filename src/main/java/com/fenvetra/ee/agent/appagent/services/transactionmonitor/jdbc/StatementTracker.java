package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jdbc;

import com.fenvetra.ee.agent.util.ThreadLocalHolder;

/** Tracks, per thread, the SQL and bind values of the statements a connection creates. */
public interface StatementTracker {

    static StatementTracker getInstance() {
        return ConnectionTracker2.getProvider();
    }

    void statementCreated(Object connection, String sql, boolean enabled);

    void statementCreatedWithoutSql(Object statement, boolean enabled);

    void parameterSet(Object statement, Integer index, Object value);

    void sqlAdded(Object statement, String sql);

    void resetStatement(Object statement);

    void clearStatement(Object statement);

    void releaseStatement(Object statement);

    String getServiceName(Object statement);

    Object[] getParameters(Object statement);

    ExitContext getExitContext(Object statement);

    void reset();

    void clearThread(Thread thread);

    void flush();

    StatementTracker nextProvider();

    boolean isActive();

    void release();

    ThreadLocalHolder<TrackerEntry> getStorage();
}
