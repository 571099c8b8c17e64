package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

public interface ErrorInfo {

    String getCode();
    long getCount();
    String getName();
    int getPriority();
    String getSource();
    String getSummary();
    boolean isSuppressed();
}
