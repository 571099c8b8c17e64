package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.kernel.JavaAgent;

/**
 * The agent's state as the transaction monitor checks it: whether it runs, and the warnings it gave.
 */
public class AgentStatus {
    private final AgentWarnings warnings = new AgentWarnings();

    public boolean isInitializedAndAgentEnabled() {
        return JavaAgent.getInstance().getKernel().getConfigManager().getIConfigChannel().isInitializedAndAgentEnabled();
    }

    public AgentWarnings getWarnings() {
        return warnings;
    }
}
