package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

/** What the agent hands a transaction monitor context: the request state of its thread. */
public class AgentContext {
    private final com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ThreadUtilsMetricsProvider metricsProvider =
            new com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ThreadUtilsMetricsProvider();

    public com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ThreadUtilsMetricsProvider getMetricsProvider() {
        return this.metricsProvider;
    }

    public TransactionState getTransactionState() {
        return TransactionMonitorService3.getInstance().getTransactionState();
    }
}
