package com.fenvetra.ee.agent.appagent.services.transactionmonitor.serviceendpoints;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionState;

/** Registers the service endpoints that transactions reach and holds the limits on how many are kept. */
public interface ServiceEndpointCorrelator {

    /** The endpoint's id, registering it first if it is new; null when it is not kept. */
    Long getEndpointId(ServiceEndpointIdentity identity);

    boolean shouldSkip(TransactionState state);

    boolean isAsyncEnabled();

    boolean isEnabled();

    void setEnabled(boolean enabled);

    int getMaxEndpoints();

    void setMaxEndpoints(int max);

    int getMaxPerType();

    void setMaxPerType(int max);

    int getMaxTotal();

    void setMaxTotal(int max);

    int getMaxPerApplication();

    void setMaxPerApplication(int max);
}
