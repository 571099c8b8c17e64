package com.fenvetra.ee.agent.appagent.services.transactionmonitor.http;

/**
 * The transaction monitor's HTTP support that the framework interceptors reach: the reporter of the
 * requests' HTTP status errors.
 */
public class HttpSupport {
    private volatile HttpStatusErrorReporter statusErrorReporter;

    public HttpStatusErrorReporter getStatusErrorReporter() {
        return statusErrorReporter;
    }
}
