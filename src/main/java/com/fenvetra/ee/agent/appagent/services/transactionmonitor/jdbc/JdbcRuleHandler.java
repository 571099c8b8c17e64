package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jdbc;

/** Applies the JDBC instrumentation rules again when the settings that shape them change. */
public interface JdbcRuleHandler {
    void reapplyRules();
}
