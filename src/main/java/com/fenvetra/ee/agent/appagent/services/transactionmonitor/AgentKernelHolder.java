package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AsyncTransaction;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ThreadUtilsMetricsProvider;

public class AgentKernelHolder {
    private static final AgentContext agentContext = new AgentContext();
    private static final com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionNamingService namingService =
            new com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionNamingService();
    /** Whether transactions are named through async handles that carry the name to other threads. */
    public static boolean asyncNamingEnabled;
    private static boolean socketTrackingEnabled;

    public static AgentContext getAgentContext() {
        return agentContext;
    }

    public static com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionNamingService getNamingService() {
        return namingService;
    }

    public static boolean isSocketTrackingEnabled() {
        return socketTrackingEnabled;
    }

}
