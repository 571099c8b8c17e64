package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

/** Names an invoked object by its class. */
public class InvokedObjectNamer {

    public static String getObjectName(Object value) {
        return value == null ? null : value.getClass().getName();
    }

    public static String nameOf(Object value) {
        return getObjectName(value);
    }
}
