package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

public class TrackedContext {
    private Object contextHandle;

    public Object getContextHandle() {
        return this.contextHandle;
    }

}
