package com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition;

public class ResponseTimeThreshold {
    private int warningThreshold;
    private int criticalThreshold;

    public ResponseTimeThreshold(int warningThreshold, int criticalThreshold) {
        this.warningThreshold = warningThreshold;
        this.criticalThreshold = criticalThreshold;
    }

    public int getWarningThreshold() {
        return this.warningThreshold;
    }

    public int getCriticalThreshold() {
        return this.criticalThreshold;
    }
}
