package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices.CachedCallDetails;

public class WebServiceEntry implements com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.SnapshotEntry {
    private CachedCallDetails cachedCallDetails;

    public WebServiceEntry(CachedCallDetails cachedCallDetails) {
        this.cachedCallDetails = cachedCallDetails;
    }

}
