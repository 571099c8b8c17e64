package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

/** The identity of a call a thread is serving: the status code it holds when captured marks it. */
public class CallIdentity {

    private volatile int statusCode;

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }
}
