package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

public interface BackendProperty {

    String getName();
    String getSeparator();
    boolean isEnabled();
}
