package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The transactions that a business transaction was correlated with. */
public class CorrelationInfo {
    private final List<Object> linked = new CopyOnWriteArrayList<Object>();

    public void link(Object transactionContext) {
        linked.add(transactionContext);
    }
}
