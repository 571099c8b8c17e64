package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jdbc;

/** Whether SQL is captured with its bind values, as {@link JdbcConfigListener} keeps it. */
public final class SqlCaptureConfig {

    private SqlCaptureConfig() {
    }

    public static boolean isEnabled() {
        return JdbcConfigListener.isEnabled();
    }
}
