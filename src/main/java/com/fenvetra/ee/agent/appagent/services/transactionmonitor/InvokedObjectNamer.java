package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

public class InvokedObjectNamer {

    public static String getObjectName(Object value) {
        return null;
    }

    public static String nameOf(Object value) {
        return null;
    }

}
