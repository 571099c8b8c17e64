package com.fenvetra.ee.controller.api.dto.transactionmonitor;

public class ProcessCallGraph extends CallGraph {
    private CallElement[] roots;
    private int numRoots;

    public CallElement[] getRoots() {
        return this.roots;
    }

    public void setRoots(CallElement[] roots) {
        this.roots = roots;
    }

    public void setNumRoots(int numRoots) {
        this.numRoots = numRoots;
    }
}
