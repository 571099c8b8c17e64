package com.fenvetra.ee.controller.api.dto.transactionmonitor;

public class TransactionSnapshotData {
    private CallGraph callGraph;

    public CallGraph getCallGraph() {
        return this.callGraph;
    }

    public void setCallGraph(CallGraph callGraph) {
        this.callGraph = callGraph;
    }
}
