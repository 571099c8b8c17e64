package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

public class ObjectQueue {

    public Object[] poll() {
        return null;
    }

}
