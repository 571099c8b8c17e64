package com.fenvetra.ee.controller.api.dto.transactionmonitor;

public class ProcessAllocationGraphData {
    private ProcessAllocationGraph allocationGraph;

    public ProcessAllocationGraph getAllocationGraph() {
        return this.allocationGraph;
    }

    public void setAllocationGraph(ProcessAllocationGraph allocationGraph) {
        this.allocationGraph = allocationGraph;
    }
}
