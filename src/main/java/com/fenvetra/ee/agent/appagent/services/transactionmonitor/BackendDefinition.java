package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

public class BackendDefinition {

    public void setExitPointType(Object arg0, Object arg1) {
    }

}
