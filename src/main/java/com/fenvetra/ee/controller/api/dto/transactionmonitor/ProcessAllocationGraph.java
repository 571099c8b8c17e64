package com.fenvetra.ee.controller.api.dto.transactionmonitor;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.AllocationElement;
import com.fenvetra.ee.util.collections.ElementQueue;

public class ProcessAllocationGraph extends CallGraph {
    private ElementQueue allocationElementQueue;
    private AllocationElement[] roots;
    private int numRoots;

    public void setAllocationElementQueue(ElementQueue allocationElementQueue) {
        this.allocationElementQueue = allocationElementQueue;
    }

    public void setRoots(AllocationElement[] roots) {
        this.roots = roots;
    }

    public void setNumRoots(int numRoots) {
        this.numRoots = numRoots;
    }
}
