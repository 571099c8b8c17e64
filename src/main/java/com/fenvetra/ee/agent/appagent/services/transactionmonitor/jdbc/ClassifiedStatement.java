package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jdbc;

/** A statement after classification: the SQL (normalized or bound), its statement type and its bind values. */
public class ClassifiedStatement {
    private final String sql;
    private final String statementType;
    private final Object parameters;

    public ClassifiedStatement(String sql, String statementType, Object parameters) {
        this.sql = sql;
        this.statementType = statementType;
        this.parameters = parameters;
    }

    public String getSql() {
        return sql;
    }

    public String getStatementType() {
        return statementType;
    }

    /** The SQL with its bind values in place of the placeholders, when there are any. */
    public String getSummary() {
        if (parameters == null || sql == null) {
            return sql;
        }
        return SqlStatementClassifier.appendBoundSql(sql, parameters, new StringBuilder(sql.length() + 16));
    }
}
