package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jdbc;

/** One SQL statement as an interceptor saw it: its text, its bind values and the time it took. */
public class StatementInfo {
    private final String sql;
    private final Object parameters;
    private final long timeTaken;

    public StatementInfo(String sql, Object parameters, long timeTaken) {
        this.sql = sql;
        this.parameters = parameters;
        this.timeTaken = timeTaken;
    }

    public String getSql() {
        return sql;
    }

    public Object getParameters() {
        return parameters;
    }

    public long getTimeTaken() {
        return timeTaken;
    }
}
