package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.serviceendpoints.ServiceEndpointMetricsCollector;

public class AgentServices {
    private ServiceEndpointMetricsCollector serviceEndpointMetricsCollector;

    public ServiceEndpointMetricsCollector getServiceEndpointMetricsCollector() {
        return this.serviceEndpointMetricsCollector;
    }

}
