package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

public class NodeIdentity {
    private static Object nodeId;

    public static Object getNodeId() {
        return nodeId;
    }

}
