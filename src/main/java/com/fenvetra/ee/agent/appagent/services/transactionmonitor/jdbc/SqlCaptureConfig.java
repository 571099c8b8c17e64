package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jdbc;

/**
 * Whether SQL is captured with its bind values: the controller's raw-SQL setting or the agent's own
 * property turns it on ({@link JdbcConfigListener} keeps both up to date).
 */
public final class SqlCaptureConfig {
    private static volatile boolean rawSql;
    private static volatile boolean sqlFlag;

    private SqlCaptureConfig() {
    }

    public static boolean isEnabled() {
        return rawSql || sqlFlag;
    }

    static boolean isRawSql() {
        return rawSql;
    }

    static void setRawSql(boolean value) {
        rawSql = value;
    }

    static boolean isSqlFlag() {
        return sqlFlag;
    }

    static void setSqlFlag(boolean value) {
        sqlFlag = value;
    }
}
