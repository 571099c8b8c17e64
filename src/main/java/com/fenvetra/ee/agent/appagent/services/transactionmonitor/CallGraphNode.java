package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

/** A node of a transaction's call graph, named by its path from the graph's root. */
public class CallGraphNode {
    private String nodePath;

    public CallGraphNode(String nodePath) {
        this.nodePath = nodePath;
    }

    public String getNodePath() {
        return this.nodePath;
    }

    void setNodePath(String nodePath) {
        this.nodePath = nodePath;
    }
}
