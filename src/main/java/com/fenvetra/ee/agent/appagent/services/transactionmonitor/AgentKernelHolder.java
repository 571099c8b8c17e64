package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AsyncTransaction;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ThreadUtilsMetricsProvider;

public class AgentKernelHolder {
    private static AgentContext agentContext;
    private static AsyncTransaction namingService;
    private static boolean socketTrackingEnabled;

    public static AgentContext getAgentContext() {
        return agentContext;
    }

    public static AsyncTransaction getNamingService() {
        return namingService;
    }

    public static boolean isSocketTrackingEnabled() {
        return socketTrackingEnabled;
    }

}
