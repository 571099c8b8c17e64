package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

public class ContextReleaser {

    public static void release(Object value) {
    }

}
