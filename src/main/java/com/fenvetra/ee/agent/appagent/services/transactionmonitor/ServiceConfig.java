package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

public class ServiceConfig {

    public ServiceConfig() {
    }

}
