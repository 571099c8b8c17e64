package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

public class TransactionOptions {
    private int correlationType;
    private String description;
    private boolean fromMainConfig;
    private boolean namedByRule;
    private int priority;
    private TransactionSourceInfo sourceInfo;
    private String usageCategory;

    public TransactionOptions() {
    }

    public int getCorrelationType() {
        return this.correlationType;
    }

    public Object getSourceInfo() {
        return (Object) this.sourceInfo;
    }

    public Object getUsageCategory() {
        return (Object) this.usageCategory;
    }

    public boolean isNamedByRule() {
        return this.namedByRule;
    }

    public void setDescription(String value) {
        this.description = value;
    }

    public void setFromMainConfig(boolean value) {
        this.fromMainConfig = value;
    }

    public void setNamedByRule(boolean value) {
        this.namedByRule = value;
    }

    public void setPriority(int value) {
        this.priority = value;
    }

    public void setSourceInfo(TransactionSourceInfo value) {
        this.sourceInfo = value;
    }

    public void setUsageCategory(String value) {
        this.usageCategory = value;
    }

}
