package com.fenvetra.ee.controller.api.dto.transactionmonitor;

public class ProcessCallGraphData {
    private ProcessCallGraph callGraph;

    public ProcessCallGraph getCallGraph() {
        return this.callGraph;
    }

    public void setCallGraph(ProcessCallGraph callGraph) {
        this.callGraph = callGraph;
    }
}
