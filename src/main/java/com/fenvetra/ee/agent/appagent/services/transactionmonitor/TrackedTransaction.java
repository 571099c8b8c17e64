package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

public class TrackedTransaction {
    private boolean activeExitCall;

    public boolean getActiveExitCall() {
        return this.activeExitCall;
    }

}
