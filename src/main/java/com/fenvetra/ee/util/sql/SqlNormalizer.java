package com.fenvetra.ee.util.sql;

/*
* Turns a SQL statement into its normal form: literals replaced by '?', runs of whitespace by
* one space, so that statements differing only in their values read the same.
*/
public class SqlNormalizer {

    private String sql;
    private String normalizedSql;
    private SQLTokenizer.StatementType statementType;

    public SqlNormalizer(String sql) {
        setSql(sql);
    }

    public void setSql(String sql) {
        this.sql = sql;
        this.normalizedSql = null;
        this.statementType = null;
    }

    public String getNormalizedSql() {
        if (normalizedSql == null) {
            SQLTokenizer tokenizer = new SQLTokenizer(sql);
            StringBuilder sb = new StringBuilder();
            while (tokenizer.nextToken()) {
                if (sb.length() > 0) {
                    sb.append(' ');
                }
                sb.append(tokenizer.isLiteral() ? "?" : tokenizer.token());
            }
            normalizedSql = sb.toString();
        }
        return normalizedSql;
    }

    public SQLTokenizer.StatementType getStatementType() {
        if (statementType == null) {
            statementType = new SQLTokenizer(sql).statementType();
        }
        return statementType;
    }
}
