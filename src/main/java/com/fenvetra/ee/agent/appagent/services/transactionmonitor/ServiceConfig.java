package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

public class ServiceConfig extends DefaultMonitorConfig {

    public ServiceConfig() {
    }

}
