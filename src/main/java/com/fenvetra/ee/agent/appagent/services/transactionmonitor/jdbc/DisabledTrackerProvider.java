package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jdbc;

import com.fenvetra.ee.agent.util.ThreadLocalHolder;

/** The tracker in place once statement tracking is switched off: it tracks nothing and holds no storage. */
public class DisabledTrackerProvider implements StatementTracker {

    public void statementCreated(Object connection, String sql, boolean enabled) {
    }

    public void statementCreatedWithoutSql(Object statement, boolean enabled) {
    }

    public void parameterSet(Object statement, Integer index, Object value) {
    }

    public void sqlAdded(Object statement, String sql) {
    }

    public void resetStatement(Object statement) {
    }

    public void clearStatement(Object statement) {
    }

    public void releaseStatement(Object statement) {
    }

    public String getServiceName(Object statement) {
        return null;
    }

    public Object[] getParameters(Object statement) {
        return null;
    }

    public ExitContext getExitContext(Object statement) {
        return null;
    }

    public void reset() {
    }

    public void clearThread(Thread thread) {
    }

    public void flush() {
    }

    public StatementTracker nextProvider() {
        return this;
    }

    public boolean isActive() {
        return false;
    }

    public void release() {
    }

    public ThreadLocalHolder<TrackerEntry> getStorage() {
        return null;
    }
}
