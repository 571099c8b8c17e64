package com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition;

public class SLA {
    private ResponseTimeThreshold averageResponseTimeThreshold;

    public SLA(ResponseTimeThreshold averageResponseTimeThreshold) {
        this.averageResponseTimeThreshold = averageResponseTimeThreshold;
    }

    public ResponseTimeThreshold getAverageResponseTimeThreshold() {
        return this.averageResponseTimeThreshold;
    }
}
