package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

public class ServiceCallState {

    private volatile String serviceUrl;

    public String getServiceUrl() {
        return serviceUrl;
    }

    public void setServiceUrl(String serviceUrl) {
        this.serviceUrl = serviceUrl;
    }

}
