package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jdbc;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.SnapshotExitCall;

/**
 * One open JDBC call of a thread (a query whose result set is being read): its SQL, the backend it
 * goes to, the rows read so far and the time spent reading them.
 */
public class JdbcCallEntry {
    private String sql;
    private String label;
    private SnapshotExitCall exitCall;
    private long startTime;
    private long iterationTime;
    private int rowCount;
    private boolean reported;

    public void setSql(String sql) {
        this.sql = sql;
    }

    public String getSql() {
        return sql;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /** The backend the call goes to, as the interceptor named it. */
    public String getBackendInfo() {
        return label;
    }

    public String getToComponentId() {
        return label;
    }

    public void setExitCall(SnapshotExitCall exitCall) {
        this.exitCall = exitCall;
    }

    public SnapshotExitCall getExitCall() {
        return exitCall;
    }

    /** The exit call of the snapshot, once the entry has been reported to it. */
    public SnapshotExitCall getSnapshotCall() {
        return reported ? exitCall : null;
    }

    /** Marks the start of one row's read. */
    public void markTime(long now) {
        this.startTime = now;
    }

    public long getStartTime() {
        return startTime;
    }

    public void addIterationTime(int time) {
        this.iterationTime += time;
    }

    /** Ends one row's read. */
    public void endIteration() {
        rowCount++;
    }

    public long getIterationTime() {
        return iterationTime;
    }

    public long getTimeTaken() {
        return iterationTime;
    }

    public int getRowCount() {
        return rowCount;
    }

    public int getCount() {
        return rowCount;
    }

    public boolean isReported() {
        return reported;
    }

    public void setReported(boolean reported) {
        this.reported = reported;
    }

    public String getSummary() {
        return sql + " " + rowCount + " " + iterationTime;
    }

    void clear() {
        sql = null;
        label = null;
        exitCall = null;
        startTime = 0L;
        iterationTime = 0L;
        rowCount = 0;
        reported = false;
    }
}
