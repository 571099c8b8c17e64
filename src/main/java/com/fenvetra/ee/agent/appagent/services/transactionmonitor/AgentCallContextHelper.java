package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

public class AgentCallContextHelper {
    private static ExitCallRequest instance;

    public static ExitCallRequest getInstance() {
        return instance;
    }

}
