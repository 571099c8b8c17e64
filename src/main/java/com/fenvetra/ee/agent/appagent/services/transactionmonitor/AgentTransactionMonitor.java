package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.HttpStatusErrorReporter;

public class AgentTransactionMonitor {
    private HttpStatusErrorReporter httpSupport;

    public HttpStatusErrorReporter getHttpSupport() {
        return this.httpSupport;
    }

}
