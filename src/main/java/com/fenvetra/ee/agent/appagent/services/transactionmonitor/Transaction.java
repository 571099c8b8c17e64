package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import java.util.List;

public class Transaction {
    private List callChain;
    private Object continuationData;
    private boolean correlateToExitCall;
    private String description;
    private boolean discoveryExcluded;
    private List<CallChainElement> exitPoints;
    private Object guid;
    private String name;
    private Object overflowHeader;
    private boolean overflowOverride;

    public List getCallChain() {
        return this.callChain;
    }

    public Object getContinuationData() {
        return this.continuationData;
    }

    public String getDescription() {
        return this.description;
    }

    public List<CallChainElement> getExitPoints() {
        return this.exitPoints;
    }

    public Object getGuid() {
        return this.guid;
    }

    public String getName() {
        return this.name;
    }

    public Object getOverflowHeader() {
        return this.overflowHeader;
    }

    public boolean isCorrelateToExitCall() {
        return this.correlateToExitCall;
    }

    public boolean isDiscoveryExcluded() {
        return this.discoveryExcluded;
    }

    public boolean isOverflowOverride() {
        return this.overflowOverride;
    }

    public void setCallChain(List value) {
        this.callChain = value;
    }

}
