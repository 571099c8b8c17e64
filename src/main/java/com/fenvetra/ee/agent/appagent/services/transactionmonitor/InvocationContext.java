package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

public class InvocationContext {
    private Object className;
    private Object correlationId;
    private String name;
    private boolean target;
    private Object targetName;

    public Object getClassName() {
        return this.className;
    }

    public Object getCorrelationId() {
        return this.correlationId;
    }

    public String getName() {
        return this.name;
    }

    public boolean getTarget() {
        return this.target;
    }

    public Object getTargetName() {
        return this.targetName;
    }

    public Object toCharArray() {
        return null;
    }

}
