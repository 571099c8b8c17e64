package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jdbc;

import com.fenvetra.ee.agent.util.ThreadLocalHolder;

/**
 * The tracker in place from the start: it keeps each statement's SQL and bind values per thread.
 * It hands over to a {@link ConnectionTracker} once capture is enabled.
 */
public class DefaultStatementTracker extends AbstractJdbcThreadState {

    public DefaultStatementTracker() {
        this(new ThreadLocalHolder<TrackerEntry>());
    }

    public DefaultStatementTracker(ThreadLocalHolder<TrackerEntry> holder) {
        super(holder);
    }

    public void statementCreated(Object connection, String sql, boolean enabled) {
        if (enabled) getOrCreateState().addTrackedName(connection, sql);
    }

    public void statementCreatedWithoutSql(Object statement, boolean enabled) {
        if (enabled) getOrCreateState().addTracked(statement);
    }

    public void parameterSet(Object statement, Integer index, Object value) {
        getOrCreateState().addBindVariable(statement, index, value);
    }

    public void sqlAdded(Object statement, String sql) {
        getOrCreateState().setTrackedName(statement, sql);
    }

    public void resetStatement(Object statement) {
        getOrCreateState().removeBindVariables(statement);
    }

    public void clearStatement(Object statement) {
        getOrCreateState().clearTrackedValue(statement);
    }

    public void releaseStatement(Object statement) {
        getOrCreateState().removeTracked(statement);
    }

    public String getServiceName(Object statement) {
        return getOrCreateState().getTrackedName(statement);
    }

    public Object[] getParameters(Object statement) {
        return getOrCreateState().getBindVariables(statement);
    }

    public ExitContext getExitContext(Object statement) {
        return getOrCreateState().getTrackedContext(statement);
    }

    public void reset() {
        clearState();
    }

    public void clearThread(Thread thread) {
        threadLocal.setValue(thread, null);
    }

    public void flush() {
        flushState();
    }

    public StatementTracker nextProvider() {
        return SqlCaptureConfig.isEnabled() ? new ConnectionTracker(threadLocal) : this;
    }

    public boolean isActive() {
        return true;
    }

    public void release() {
        ConnectionTracker2.setProvider(new DisabledTrackerProvider());
    }
}
