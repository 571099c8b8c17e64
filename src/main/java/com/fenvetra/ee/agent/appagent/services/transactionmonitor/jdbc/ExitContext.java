package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jdbc;

/** What a thread's tracker holds for one statement: its SQL and the bind values set on it. */
public class ExitContext {
    private String sql;
    private Object[] bindVariables;

    public ExitContext(String sql) {
        this.sql = sql;
    }

    public String getSql() {
        return sql;
    }

    public void setSql(String sql) {
        this.sql = sql;
    }

    public Object[] getBindVariables() {
        return bindVariables;
    }

    public void setBindVariable(int index, Object value) {
        if (index < 1) {
            return;
        }
        if (bindVariables == null || bindVariables.length < index) {
            Object[] grown = new Object[Math.max(index, bindVariables == null ? 4 : bindVariables.length * 2)];
            if (bindVariables != null) {
                System.arraycopy(bindVariables, 0, grown, 0, bindVariables.length);
            }
            bindVariables = grown;
        }
        bindVariables[index - 1] = value == null ? SqlStatementClassifier.NULL_MARKER : value;
    }

    public void clearBindVariables() {
        bindVariables = null;
    }
}
